/*
 * Header state holding a download flag, progress, an error and an available-map count; by default
 * it is idle, with zero values and MapPriroVexError.None.
 */
package prirovex

import map.automatic.MapPriroVexError

data class MapPriroVexHeaderState(
    val isDownloading: Boolean = false,
    val overallProgress: Float = 0F,
    val error: MapPriroVexError = MapPriroVexError.None,
    val numOfAvailableMaps: Int = 0
)
