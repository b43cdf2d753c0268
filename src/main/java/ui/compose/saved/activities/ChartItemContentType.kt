/*
 * Gives a lazy list each item's content type by looking up its chart type by index.
 */
package ui.compose.saved.activities

import ui.compose.util.ChartType

internal class ChartItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<ChartType>,
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? =
        contentType(items[index])
}
