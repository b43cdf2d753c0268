/*
 * Read-only summary of a grid layout pass: the visible items, the total item count and the content
 * padding before and after.
 */
package app.lazygrid

sealed interface LazyGridLayoutInfo {
    val visibleItemsInfo: List<LazyGridItemInfo>
    val afterContentPadding: Int
    val totalItemsCount: Int
    val beforeContentPadding: Int
}
