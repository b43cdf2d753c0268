package ui.compose.saved.collections

import ui.compose.saved.library.LibraryItemModel

/**
 * Selects the LazyColumn key of an item from its UUID.
 */
internal object ItemUuidSelector : (LibraryItemModel) -> Any {
    /**
     * LazyColumn keys must be unique, so duplicate UUIDs in one list fail.
     */
    override fun invoke(item: LibraryItemModel): Any = item.uuid
}
