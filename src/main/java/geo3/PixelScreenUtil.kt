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

    /** Rounds each coordinate to the nearest pixel. */
    @JvmStatic
    fun toPixelOffset(point: MercatorPoint): PixelOffset = PixelOffset(point.x.roundToInt(), point.y.roundToInt())
}
