package geo3

/**
 * A point in projected (Mercator) device space, in fractional pixels; x grows east, y grows south.
 */
data class MercatorPoint(val x: Double, val y: Double)

/** The projection's device points are Mercator points. */
typealias PixelPoint = MercatorPoint

/** The vector from [other] to this point. */
infix fun MercatorPoint.minusVector(other: MercatorPoint): MercatorPoint = MercatorPoint(x - other.x, y - other.y)

/** The squared length of the vector from [other] to this point. */
fun MercatorPoint.distanceSquared(other: MercatorPoint): Double =
    (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y)

fun MercatorPoint.toPixelOffset(): PixelOffset = PixelScreenUtil.toPixelOffset(this)
