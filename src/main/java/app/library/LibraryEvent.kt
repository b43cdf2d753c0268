package app.library

import java.util.UUID
import ui.collection.collectionitems.ItemType
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.library.LibraryItemModel

/**
 * Events sent from the library screen.
 */
sealed class LibraryEvent {

        /**
         * Picks one item by its UUID and type.
         */
        data class Item(
            val itemUuid: UUID,
            val itemType: ItemType
        ) : LibraryEvent()

        /**
         * A more-menu action chosen for one item model.
         */
        data class LibraryAction(
            val itemModel: LibraryItemModel,
            val action: SavedTabMoreAction
        ) : LibraryEvent()

}
