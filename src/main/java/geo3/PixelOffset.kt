package geo3

/**
 * A whole-pixel position on the screen, x to the right and y down.
 */
data class PixelOffset(val x: Int, val y: Int)

/** The offset from [other] to this point. */
infix fun PixelOffset.minusPoint(other: PixelOffset): PixelOffset = PixelOffset(x - other.x, y - other.y)

fun PixelOffset.toMercatorPoint(): MercatorPoint = PixelScreenUtil.toMercatorPoint(this)
