/*
 * Computes a Morton code for a point. It converts longitude and latitude to 32-bit fixed-point
 * values and interleaves their bits, with x in the even positions and y in the odd ones.
 */
package geo3

/**
 * Each masked shift moves groups of bits apart until bit i lands at bit 2i; e.g. 0b11 becomes
 * 0b101.
 */
private fun UInt.spreadBits(): ULong {
    var x = this.toULong()
    x = (x or (x shl 32)) and 0x00000000FFFFFFFFuL // Spread bits
    x = (x or (x shl 16)) and 0x0000FFFF0000FFFFuL
    x = (x or (x shl 8)) and 0x00FF00FF00FF00FFuL
    x = (x or (x shl 4)) and 0x0F0F0F0F0F0F0F0FuL
    x = (x or (x shl 2)) and 0x3333333333333333uL
    x = (x or (x shl 1)) and 0x5555555555555555uL
    return x
}

fun GeoPoint2dDegrees.mortonCode(): ULong {
    val x = WebMercator.lonToX(longitudeDegrees)
    val y = WebMercator.latToY(latitudeDegrees)

    // Interleave bits of x and y
    return x.toUInt().spreadBits() or (y.toUInt().spreadBits() shl 1)
}
