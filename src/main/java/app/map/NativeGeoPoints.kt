package app.map

import com.garmin.nativemapengine.GeoPoint
import com.garmin.nativemapengine.GeoRect
import com.garmin.nativemapengine.GlLineOverlayLineInfo
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.convertTo
import geomath.GeoCoordinateSystem

/**
 * The point in the map's coordinate system, as the map engine takes it; a point that can't be
 * converted is handed on as it is.
 */
fun GeoPoint2dDegrees.toGeoPoint(coordinateSystem: GeoCoordinateSystem): GeoPoint =
    (convertTo(coordinateSystem) ?: this).let { GeoPoint(it.latitudeDegrees, it.longitudeDegrees) }

/** The map engine's point as a point in [coordinateSystem], the map's coordinate system. */
fun GeoPoint.toMapPoint(coordinateSystem: GeoCoordinateSystem): GeoPoint2dDegrees =
    GeoPoint2dDegrees(lat, lon, coordinateSystem)

/** The rectangle with both corners in the map's coordinate system, as the map engine takes it. */
fun GeoRect2.toGeoRect(coordinateSystem: GeoCoordinateSystem): GeoRect =
    GeoRect(northWest.toGeoPoint(coordinateSystem), southEast.toGeoPoint(coordinateSystem))

/** The line's id, style and depth as the map engine's line overlay takes them. */
fun MapLineInfo.toLineOverlayInfo(): GlLineOverlayLineInfo =
    GlLineOverlayLineInfo(lineId, style.width, style.borderWidth, style.color, style.borderColor, depth)
