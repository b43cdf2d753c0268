/*
 * Actions from the library: one keyed by an item's UUID and type, the other pairing an item model
 * with a SavedTabMoreAction.
 */
package app.library

import java.util.UUID
import ui.collection.collectionitems.ItemType
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.library.LibraryItemModel

sealed class LibraryAction {

        data class ItemAction(
            val itemUuid: UUID,
            val itemType: ItemType
        ) : LibraryAction()

        data class LibraryItemAction(
            val model: LibraryItemModel,
            val action: SavedTabMoreAction
        ) : LibraryAction()

}
