/*
 * Pairs a nullable map package entity with its download entities.
 */
package mapdownload.query

import app.maps.db.MapDownloadEntity
import app.maps.db.MapPackageEntity

class MapPackage {
    var mapType: MapPackageEntity? = null
    var items: List<MapDownloadEntity> = emptyList()
}
