package geo3

/**
 * Integrates [getPixelDistance] along a vertical screen line at [screenX],
 * from [screenMinY] to [screenMaxY], using Simpson's rule.
 *
 * @receiver The [MapView] whose [fromDoublePoint] and [getPixelDistance] are used
 * @param screenMinY The starting pixel Y-coordinate
 * @param screenMaxY The ending pixel Y-coordinate
 * @param screenX The fixed pixel X-coordinate for the line
 * @return Approximate integral value along the line
 */
fun MapView.integrate(screenMinY: Int, screenMaxY: Int, screenX: Int): Double {
    val dMinY = screenMinY.toDouble()
    val dMaxY = screenMaxY.toDouble()
    val dX = screenX.toDouble()

    val p1 = fromDoublePoint(MercatorPoint(dX, dMinY))
    val dY = dMaxY - dMinY
    // The midpoint is halved in Double, so an odd span is not truncated: 0..101 samples y = 50.5.
    val p2 = fromDoublePoint(MercatorPoint(dX, dMinY + dY / 2))
    val p3 = fromDoublePoint(MercatorPoint(dX, dMaxY))
    val a1 = getPixelDistance(p1)
    val a2 = getPixelDistance(p2)
    val a3 = getPixelDistance(p3)
    // These are Simpson weights 1/6, 4/6, 1/6. Values 1, 2, 3 over 0..100 give 200. Reversed
    // bounds negate the result, and equal bounds give zero.
    return (a1 / 6 + a3 / 6 + a2 * (2.0 / 3)) * dY
}
