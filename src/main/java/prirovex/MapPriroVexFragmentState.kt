/*
 * Screen state holding item rows, a download flag, overall progress and an error; by default it is
 * empty and idle, with zero progress and MapPriroVexError.None.
 */
package prirovex

import map.automatic.MapPriroVexError

data class MapPriroVexFragmentState(
    val items: List<MapDownloadItemInfo> = emptyList(),
    val isDownloading: Boolean = false,
    val overallProgress: Float = 0F,
    val error: MapPriroVexError = MapPriroVexError.None
)
