package compose.gestures

/**
 * Holds an optional drag offset that can be set and cleared.
 */
internal class HandleDragPosition {
    /**
     * null means no drag offset is set; clearDragOffset restores that.
     */
    var dragOffset: Float? = null

    fun clearDragOffset() {
        dragOffset = null
    }
}
