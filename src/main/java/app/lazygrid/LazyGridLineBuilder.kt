/*
 * Mutable accumulator for one grid line: its index, cross-axis size and offset, main-axis offset
 * and collected placeables.
 */
package app.lazygrid

internal class LazyGridLineBuilder(
    var index: Int,
    var crossAxisSize: Int,
    var crossAxisOffset: Int
) {
    var mainAxisOffset: Long = k2.k_2.b.a()
    val placeables = mutableListOf<LazyGridPlaceable>()
}
