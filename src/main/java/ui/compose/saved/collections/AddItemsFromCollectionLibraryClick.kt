/*
 * Forwards library clicks to the collection callback, passing on only item actions.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction
import app.library.LibraryAction

class AddItemsFromCollectionLibraryClick(private val onClick: (CollectionAction) -> Unit) {

    fun emitLibraryClick(libraryClick: LibraryAction) {
        // Only an item action is forwarded, as a library-item action carrying its item id; every
        // other library action is dropped silently.
        when (libraryClick) {
            is LibraryAction.ItemAction -> onClick(
                CollectionAction.LibraryItem(
                    libraryClick.itemUuid
                )
            )
            else -> Unit
        }
    }

}
