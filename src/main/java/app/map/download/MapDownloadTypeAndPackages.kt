/*
 * Pairs one map type row of the download list with the package rows that belong under it.
 */
package app.map.download

import ui.map.download.MapDownloadListItemPackage
import ui.map.download.MapDownloadListItemType

internal data class MapDownloadTypeAndPackages(
    val typeItem: MapDownloadListItemType,
    val packageItems: List<MapDownloadListItemPackage>,
)
