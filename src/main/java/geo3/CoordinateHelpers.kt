package geo3

import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect

/**
 * Conversions between the geometry types and their parcelable forms, under the names their callers use, and the
 * coordinate comparison that the parcelable types use for equality.
 */
object CoordinateHelpers {

    /**
     * Equal when both are null, or both hold the same double as [Double.equals] sees it (NaN equals NaN, 0.0 and -0.0
     * differ), so that equal values also hash alike.
     */
    @JvmStatic
    fun doubleEquals(a: Double?, b: Double?): Boolean =
        if (a == null || b == null) a == null && b == null else a.compareTo(b) == 0

    @JvmStatic
    fun toParcelable(point: GeoPoint2dDegrees): ParcelableGeoPoint2d =
        ParcelableGeoPoint2d(point.latitudeDegrees, point.longitudeDegrees, point.coordinateSystem)

    @JvmStatic
    fun toParcelablePoint(point: GeoPoint2dDegrees): ParcelableGeoPoint2d = toParcelable(point)

    @JvmStatic
    fun toCoordinate(point: GeoPoint2dDegrees): ParcelableGeoPoint2d = toParcelable(point)

    @JvmStatic
    fun toCoordinates(point: GeoPoint2dDegrees): ParcelableGeoPoint2d = toParcelable(point)

    @JvmStatic
    fun coordinatesOf(point: GeoPoint2dDegrees): ParcelableGeoPoint2d = toParcelable(point)

    /** The point in the datum that it was parcelled in. */
    @JvmStatic
    fun toGeoPoint(point: ParcelableGeoPoint2d): GeoPoint2dDegrees =
        GeoPoint2dDegrees(point.latitude, point.longitude, point.coordinateSystem)

    /** The point, or the empty point for none. */
    @JvmStatic
    fun toDegrees(point: ParcelableGeoPoint2d?): GeoPoint2dDegrees = point?.let(::toGeoPoint) ?: GeoUtils.EMPTY

    @JvmStatic
    fun forPoint(point: ParcelableGeoPoint2d): GeoPoint2dDegrees = toGeoPoint(point)

    @JvmStatic
    fun toParcelableGeoRect(rect: GeoRect2): ParcelableGeoRect =
        ParcelableGeoRect(toParcelable(rect.topLeft), toParcelable(rect.bottomRight))

    @JvmStatic
    fun toGeoRect(rect: ParcelableGeoRect): GeoRect2 = GeoRect2(toGeoPoint(rect.topLeft), toGeoPoint(rect.bottomRight))
}
