package geo3

import kotlin.math.roundToInt

/**
 * Conversions between whole screen pixels and fractional device (Mercator) points.
 */
object PixelScreenUtil {

    @JvmStatic
    fun toMercatorPoint(offset: PixelOffset): MercatorPoint = MercatorPoint(offset.x.toDouble(), offset.y.toDouble())

    @JvmStatic
    fun toMercator(offset: PixelOffset): MercatorPoint = toMercatorPoint(offset)

    /**
     * Rounds each coordinate to the nearest pixel; a coordinate of no value (NaN, as of the empty point that a
     * screen's state holds before its item loads) becomes 0, as Java's rounding gives it.
     */
    @JvmStatic
    fun toPixelOffset(point: MercatorPoint): PixelOffset = PixelOffset(point.x.toPixel(), point.y.toPixel())

    private fun Double.toPixel(): Int = if (isNaN()) 0 else roundToInt()
}
