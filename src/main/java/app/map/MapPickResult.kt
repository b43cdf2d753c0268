package app.map

import com.garmin.mapengine.MapRegulatoryRegime
import geomath.GeoCoordinateSystem

/**
 * What the map engine found at a picked point: the regulatory regime of the map there, the
 * coordinate system the objects' positions are in, and the objects themselves.
 */
data class MapPickResult(
    val regime: MapRegulatoryRegime,
    val coordinateSystem: GeoCoordinateSystem,
    val objects: List<MapPick>,
)
