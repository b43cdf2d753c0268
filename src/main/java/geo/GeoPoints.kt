package geo

import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.geoDistanceMeters
import units.Distance

/** A geographic point in degrees, under the names its callers use. */
typealias GeoPoint = GeoPoint2dDegrees

typealias Position = GeoPoint2dDegrees

/** The point that stands for no position (NaN coordinates). */
fun invalidGeoPoint(): GeoPoint2dDegrees = GeoUtils.EMPTY

val invalidGeoPoint: GeoPoint2dDegrees
    get() = GeoUtils.EMPTY

fun invalidPosition(): GeoPoint2dDegrees = GeoUtils.EMPTY

/** The great-circle distance between two points; null where none can be computed (a point without a position). */
fun distanceBetween(from: GeoPoint2dDegrees, to: GeoPoint2dDegrees): Distance? =
    from.geoDistanceMeters(to).takeUnless { it.meters.isNaN() }
