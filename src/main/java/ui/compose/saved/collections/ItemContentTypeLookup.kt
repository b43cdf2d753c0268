/*
 * Maps a list index to a content type by applying contentType to the item at that index.
 */
package ui.compose.saved.collections

import ui.compose.saved.library.LibraryItemModel

class ItemContentTypeLookup(
    private val contentType: (LibraryItemModel) -> Any?,
    private val items: List<LibraryItemModel>
) : (Int) -> Any? {

    /**
     * An index outside items throws, as List.get does.
     */
    fun getItemContentTypeAt(index: Int) : Any? {
        return contentType.invoke(items[index])
    }

    override fun invoke(index: Int): Any? {
        return getItemContentTypeAt(index)
    }

}
