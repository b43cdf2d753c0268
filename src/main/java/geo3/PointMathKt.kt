/*
 * Component-wise subtraction for MercatorPoint and component-wise addition and subtraction for
 * PixelOffset, each returning a new value.
 */
package geo3

operator fun MercatorPoint.minus(decrement: MercatorPoint): MercatorPoint {
    return MercatorPoint(x - decrement.x, y - decrement.y)
}

operator fun PixelOffset.minus(decrement: PixelOffset): PixelOffset {
    return PixelOffset(x - decrement.x, y - decrement.y)
}

operator fun PixelOffset.plus(increment: PixelOffset): PixelOffset {
    return PixelOffset(x + increment.x, y + increment.y)
}
