package geo3

import geomath.GeoCoordinateSystem

/**
 * The geographic helpers of GeoUtils.kt as its callers reach them, through the name GeoUtils: each member hands on
 * to the top-level function of the same work.
 */
object GeoUtils {
    /** The empty point (NaN coordinates, WGS84); one shared instance under each name its callers use. */
    @JvmField
    val EMPTY: GeoPoint2dDegrees = geo3.empty()

    @get:JvmName("emptyValue")
    val empty: GeoPoint2dDegrees
        get() = EMPTY

    fun empty(): GeoPoint2dDegrees = EMPTY

    fun getEmpty(): GeoPoint2dDegrees = EMPTY

    fun emptyPoint(): GeoPoint2dDegrees = EMPTY

    fun isValid(point: GeoPoint2dDegrees): Boolean = point.isValid()

    fun approximate(point: GeoPoint2dDegrees): GeoPoint2dDegrees = point.approximateValue()

    fun offsetRect(point: GeoPoint2dDegrees, degreesOffset: Double): GeoRect2 = point.offsetRect(degreesOffset)

    fun destination(point: GeoPoint2dDegrees, bearing: Double, distance: Double): GeoPoint2dDegrees =
        point.destination(bearing, distance)

    fun toGcj02(point: GeoPoint2dDegrees): GeoPoint2dDegrees = point.toGcj02()

    fun convertTo(point: GeoPoint2dDegrees, to: GeoCoordinateSystem): GeoPoint2dDegrees? = point.convertTo(to)
}
