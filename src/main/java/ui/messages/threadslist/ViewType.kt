package ui.messages.threadslist

/**
 * Display mode of the message threads list.
 */
enum class ViewType {
    View,
    /**
     * In Edit mode every thread reports ThreadInEditMode, which shows its checkbox.
     */
    Edit
}
