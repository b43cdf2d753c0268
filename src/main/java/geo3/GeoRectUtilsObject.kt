package geo3

/**
 * The rectangle helpers of GeoRectUtils.kt under the name GeoRectUtils, as their callers reach them; each member hands
 * on to the extension of the same work.
 */
object GeoRectUtils {

    @JvmStatic
    fun splitAtAntimeridian(rect: GeoRect2): Pair<GeoRect2, GeoRect2?> = rect.splitAtAntimeridian()

    @JvmStatic
    fun intersects(rect: GeoRect2, other: GeoRect2): Boolean = rect.intersects(other)

    @JvmStatic
    fun containsPoint(rect: GeoRect2, point: GeoPoint2dDegrees): Boolean = rect.containsPoint(point)

    @JvmStatic
    fun contains(rect: GeoRect2, point: GeoPoint2dDegrees): Boolean = rect.containsPoint(point)
}
