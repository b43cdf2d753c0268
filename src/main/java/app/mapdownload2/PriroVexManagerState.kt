package app.mapdownload2

import map.automatic.MapPriroVexError
import map.models.DownloadPackage

/**
 * Queued and cancelled entries are package identifiers as strings, while the available and
 * installed sets hold DownloadPackage objects.
 */
data class PriroVexManagerState(
    val availableMaps: Set<DownloadPackage> = emptySet(),

    /**
     * Packages that are currently queued up waiting for auto download.
     */
    val queuedPackages: Set<String> = emptySet(),

    /**
     * Packages whose automatic download was cancelled.
     */
    val cancelledMaps: Set<String> = emptySet(),
    val installedMapPackages: Set<DownloadPackage> = emptySet(),
    val error: MapPriroVexError = MapPriroVexError.None,
)
