/*
 * Picks a rounded elevation axis step of at least 5, and snaps values down or up to multiples of
 * an integer.
 */
package app.chart.hover

import kotlin.math.ceil
import kotlin.math.floor

fun computeAxisStep(range: Float, maxLabelCount: Int): Float {
    if (range <= 0 || range.isNaN() || range.isInfinite()) {
        return 5.0f
    }

    var step = 0.0f
    var num = maxLabelCount
    // Tries fewer labels until the step reaches 5. For range 1000 and 4 labels, the step is 333.3,
    // which rounds up to a multiple of 50, giving 350. A maxLabelCount of 1 or less skips the loop
    // and returns 5.
    while (num > 1) {
        step = range / (num - 1)
        if (step >= 5) {
            break
        }
        num--
    }
    return if (step <= 5.0f) 5.0f else ceilToMultiple(step, stepMultiple(step))
}

fun stepMultiple(step: Float): Int = if (step < 100) 10 else if (step < 1000) 50 else 100

fun floorToMultiple(value: Float, multiple: Int): Float {
    val m = multiple.toFloat()
    return floor(value / m) * m
}

fun ceilToMultiple(value: Float, multiple: Int): Float {
    val m = multiple.toFloat()
    return ceil(value / m) * m
}
