package ui.collection.collectionitems

/**
 * The view can be either in VIEW or EDIT mode. It can also be in the mode of adding an item from a View.
 */
enum class Mode {
    VIEW,
    EDIT,
    ADD_FROM
}
