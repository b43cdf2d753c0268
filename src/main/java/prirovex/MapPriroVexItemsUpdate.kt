/*
 * Pairs a list of item rows with a flag for whether the list should scroll to the top.
 */
package prirovex

data class MapPriroVexItemsUpdate(
    val items: List<MapDownloadItemInfo> = emptyList(),
    val shouldScrollToTop: Boolean = false
)
