package app.map

import com.garmin.mapengine.MapRegulatoryRegime
import geomath.GeoCoordinateSystem

interface RegionSettingsSource {
    val coordinateSystemFlow: rs.q_2<GeoCoordinateSystem>
    val regulatoryRegimeFlow: rs.q_2<MapRegulatoryRegime>
    /**
     * Either fetch may return null, and callers must handle that.
     */
    suspend fun fetchRegulatoryRegime(): MapRegulatoryRegime?
    suspend fun fetchCoordinateSystem(): GeoCoordinateSystem?
}
