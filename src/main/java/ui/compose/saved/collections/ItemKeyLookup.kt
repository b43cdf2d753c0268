/*
 * Maps a list index to a key by applying key to the item at that index; invoking the object does
 * the same lookup.
 */
package ui.compose.saved.collections

import ui.compose.saved.library.LibraryItemModel

class ItemKeyLookup(
    private val key: (LibraryItemModel) -> Any,
    private val items: List<LibraryItemModel>
) : (Int) -> Any {

    fun getItemKeyAt(index: Int) : Any {
        return key.invoke(items[index])
    }

    override fun invoke(index: Int): Any {
        return getItemKeyAt(index)
    }

}
