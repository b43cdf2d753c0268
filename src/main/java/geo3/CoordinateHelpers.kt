package geo3

import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect

/**
 * Conversions between the geo types and their parcelable forms, and the equality that the
 * parcelable types use for their coordinates.
 */
object CoordinateHelpers {

    /**
     * Equal when both are null or when [Double.compareTo] finds them equal, so two NaNs are equal
     * and the result agrees with the boxed values' hash codes.
     */
    @JvmStatic
    fun doubleEquals(first: Double?, second: Double?): Boolean =
        if (first == null || second == null) first == second else first.compareTo(second) == 0

    @JvmStatic
    fun toParcelable(point: GeoPoint2dDegrees): ParcelableGeoPoint2d = point.toParcelable()

    @JvmStatic
    fun toParcelablePoint(point: GeoPoint2dDegrees): ParcelableGeoPoint2d = point.toParcelable()

    @JvmStatic
    fun toGeoPoint(point: ParcelableGeoPoint2d): GeoPoint2dDegrees = point.toGeoPoint2dDegrees()

    @JvmStatic
    fun toDegrees(point: ParcelableGeoPoint2d): GeoPoint2dDegrees = point.toGeoPoint2dDegrees()

    @JvmStatic
    fun toParcelableGeoRect(rect: GeoRect2): ParcelableGeoRect =
        ParcelableGeoRect(rect.topLeft.toParcelable(), rect.bottomRight.toParcelable())

    @JvmStatic
    fun toGeoRect(rect: ParcelableGeoRect): GeoRect2 =
        GeoRect2(rect.topLeft.toGeoPoint2dDegrees(), rect.bottomRight.toGeoPoint2dDegrees())
}
