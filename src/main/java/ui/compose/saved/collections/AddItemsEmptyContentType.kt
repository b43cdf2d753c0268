/*
 * A content-type function that returns null for every item, whatever its value.
 */
package ui.compose.saved.collections

object AddItemsEmptyContentType : (Any) -> Any? {

    override fun invoke(it: Any): Nothing? = null

}
