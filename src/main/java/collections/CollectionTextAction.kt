package collections

/** What the name field of the create/edit collection screen reports. */
sealed class CollectionTextAction {
    /** The name now reads [text]. */
    data class TextChanged(val text: String) : CollectionTextAction()
}
