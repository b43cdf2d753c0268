/*
 * Turns library actions into collection actions. Only an ItemAction is forwarded, as a RemoveItem
 * for its item UUID; every other action is dropped.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction
import app.library.LibraryAction

/**
 * Handles item removal events from the collection.
 */
internal class ItemEventHandler(
    private val onClick: (CollectionAction) -> Unit
) : (LibraryAction) -> Unit {

    override fun invoke(libraryAction: LibraryAction) {
        handleItemEvent(libraryAction)
    }

    private fun handleItemEvent(libraryAction: LibraryAction) {
        if (libraryAction is LibraryAction.ItemAction) {
            onClick(CollectionAction.RemoveItem(libraryAction.itemUuid))
        }
    }
}
