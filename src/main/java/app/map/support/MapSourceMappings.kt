/*
 * Converts between engine rendered map types, the app's MapConnectionType and the legacy MapType
 * enum. List conversion applies one hybrid flag to every element, and the legacy conversion
 * matches values by name through MapConnection.fromName.
 */
package app.map.support

import app.map.MapConnection
import app.map.MapConnectionType
import com.garmin.mapengine.MapRenderedType
import map.MapType

/**
 * Mapping helpers between the engine's [MapRenderedType], the app's [MapConnectionType] and
 * [MapType].
 */
public fun MapRenderedType.toMapSource(hybridMaps: Boolean): MapConnectionType? =
    when (this) {
        MapRenderedType.BASE_MAP -> MapConnectionType.Base
        MapRenderedType.OSM_MAP -> MapConnectionType.Overlay
        MapRenderedType.TOPO_MAP -> MapConnectionType.Raster
        MapRenderedType.DAE_MAP -> MapConnectionType.Label
        MapRenderedType.HERE_MAP -> MapConnectionType.Route
        MapRenderedType.GIHT_MAP -> MapConnectionType.Terrain
        MapRenderedType.NAV_MAP -> MapConnectionType.Traffic
        MapRenderedType.NOAAOS_MAP -> MapConnectionType.Photo
        MapRenderedType.NOAAG_MAP -> MapConnectionType.Satellite
        MapRenderedType.NOAAC_MAP -> MapConnectionType.Aerial
        MapRenderedType.NOAAH_MAP -> MapConnectionType.Contour
        MapRenderedType.NOAAHI_MAP -> MapConnectionType.Wind
        MapRenderedType.NOAAHD_MAP -> MapConnectionType.Marker
        MapRenderedType.QUAD_MAP -> MapConnectionType.Vector
        MapRenderedType.HEMA_MAP -> MapConnectionType.Tile
        // This is the only type that uses the hybrid flag; rendered types not listed map to null.
        MapRenderedType.CDOQQ_MAP -> MapConnectionType.ColorAerialImagery(hybridMaps)
        else -> null
    }

public fun List<MapRenderedType>.toMapSources(): List<MapConnectionType?> {
    // The flag is true when the list contains OSM_MAP. For example, [OSM_MAP, CDOQQ_MAP] gives
    // [Overlay, ColorAerialImagery(true)]. The output keeps the input order and length.
    val hybridMaps = contains(MapRenderedType.OSM_MAP)
    return map { it.toMapSource(hybridMaps) }
}

public fun MapType.toMapSourceFromType(): MapConnectionType = MapConnection.fromName(name)

public fun MapConnectionType.toLegacyMapType(): MapType? {
    // Rebuilds the lookup on every call. Each MapType is keyed by what fromName returns for its
    // name, and valueOf maps a match back. Without a match the result is null.
    val nameToSource = MapType.values().associateWith { it.name }
    val sourceLookup = nameToSource.mapKeys { (_, name) -> MapConnection.fromName(name) }
    return sourceLookup[this]?.let { MapType.valueOf(it) }
}
