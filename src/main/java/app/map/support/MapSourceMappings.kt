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
        MapRenderedType.BASE_MAP -> MapConnectionType.Base.instance
        MapRenderedType.OSM_MAP -> MapConnectionType.Overlay.instance
        MapRenderedType.TOPO_MAP -> MapConnectionType.Raster.instance
        MapRenderedType.DAE_MAP -> MapConnectionType.Label.instance
        MapRenderedType.HERE_MAP -> MapConnectionType.Route.instance
        MapRenderedType.GIHT_MAP -> MapConnectionType.Terrain.instance
        MapRenderedType.NAV_MAP -> MapConnectionType.Traffic.instance
        MapRenderedType.NOAAOS_MAP -> MapConnectionType.Photo.instance
        MapRenderedType.NOAAG_MAP -> MapConnectionType.Satellite.instance
        MapRenderedType.NOAAC_MAP -> MapConnectionType.Aerial.instance
        MapRenderedType.NOAAH_MAP -> MapConnectionType.Contour.instance
        MapRenderedType.NOAAHI_MAP -> MapConnectionType.Wind.instance
        MapRenderedType.NOAAHD_MAP -> MapConnectionType.Marker.instance
        MapRenderedType.QUAD_MAP -> MapConnectionType.Vector.instance
        MapRenderedType.HEMA_MAP -> MapConnectionType.Tile.instance
        // The hybrid flag affects only this type; every other type ignores it.
        MapRenderedType.CDOQQ_MAP -> MapConnectionType.ColorAerialImagery(hybridMaps)
        else -> null
    }

/**
 * Output keeps the input order and size. Types with no mapping stay as null entries.
 */
public fun List<MapRenderedType>.toMapSources(): List<MapConnectionType?> {
    // OSM_MAP anywhere in the list turns hybrid on. For example, [CDOQQ_MAP, OSM_MAP] gives
    // ColorAerialImagery(true) for the first entry.
    val hybridMaps = contains(MapRenderedType.OSM_MAP)
    return map { it.toMapSource(hybridMaps) }
}

public fun MapType.toMapSourceFromType(): MapConnectionType = MapConnection.fromName(name)

public fun MapConnectionType.toLegacyMapType(): MapType? {
    // Despite its name, this maps each MapType to its name. It is rebuilt on every call.
    val nameToSource = MapType.values().associateWith { it.name }
    // Rekeys by the connection resolved from each name. If two names resolve to the same
    // connection, the last one wins.
    val sourceLookup = nameToSource.mapKeys { (_, name) -> MapConnection.fromName(name) }
    // Null when no MapType name resolves to this connection.
    return sourceLookup[this]
}
