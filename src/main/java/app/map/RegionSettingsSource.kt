/*
 * Supplies coordinate system and regulatory regime both as observable streams and as suspending
 * one-off fetches that may return null.
 */
package app.map

import com.garmin.mapengine.MapRegulatoryRegime
import geomath.GeoCoordinateSystem

interface RegionSettingsSource {
    val coordinateSystemFlow: io.reactivex.Observable<GeoCoordinateSystem>
    val regulatoryRegimeFlow: io.reactivex.Observable<MapRegulatoryRegime>
    suspend fun fetchRegulatoryRegime(): MapRegulatoryRegime?
    suspend fun fetchCoordinateSystem(): GeoCoordinateSystem?
}
