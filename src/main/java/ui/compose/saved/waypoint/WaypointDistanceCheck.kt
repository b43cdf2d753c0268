package ui.compose.saved.waypoint

import geo3.GeoPoint2dDegrees
import geo3.geoDistanceMeters
import units.Distance

/**
 * A null first point falls back to 10.0, which fails the strict less-than test.
 */
class WaypointDistanceCheck : suspend (GeoPoint2dDegrees?, GeoPoint2dDegrees?) -> Boolean {
    // True only when the first point is known and lies less than 10 from the second one.
    override suspend fun invoke(p1: GeoPoint2dDegrees?, p2: GeoPoint2dDegrees?): Boolean =
        (p1?.let { Distance.convert(geoDistanceMeters(it, p2)) * 1.0 } ?: 10.0) < 10.0
}
