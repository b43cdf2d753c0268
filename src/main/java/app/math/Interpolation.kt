/*
 * Linear interpolation helpers; the Int form rounds the scaled difference, so lerpInt(0, 10,
 * 0.25f) gives 3.
 */
@file:JvmName("Interpolation")

package app.math

import kotlin.math.roundToInt

fun lerp(start: Float, stop: Float, fraction: Float): Float {
    return (1 - fraction) * start + fraction * stop
}

fun lerpInt(start: Int, stop: Int, fraction: Float): Int {
    return start + ((stop - start) * fraction.toDouble()).roundToInt()
}
