/*
 * Maps the item at a list index through the given content-type function; an index outside the list
 * throws.
 */
package ui.compose.saved.collections

class AddItemsContentItems(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) {

    fun contentAt(index: Int): Any? {
        return contentType(items[index])
    }

}
