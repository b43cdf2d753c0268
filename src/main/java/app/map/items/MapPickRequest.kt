package app.map.items

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapView
import geo3.PixelOffset
import geo3.Rect2

/**
 * Immutable snapshot describing a map pick request in both screen and geodesic coordinates.
 */
data class MapPickRequest(
    val screenCenter: PixelOffset,
    val screenRect: Rect2,
    val geoCenter: GeoPoint2dDegrees,
    val geoRect: GeoRect2,
    val mapProjection: MapView,
)
