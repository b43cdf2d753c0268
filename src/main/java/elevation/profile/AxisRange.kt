package elevation.profile

/**
 * Returns a label step for [range] split into at most [maxLabelCount] labels, at least 5 where possible,
 * rounded up to a clean multiple based on the step's magnitude:
 * - step < 100:   multiple of 10
 * - step < 1000:  multiple of 50
 * - step >= 1000: multiple of 100
 * Returns 5 for a non-positive or non-finite [range].
 */
internal fun niceStep(
    range: Float,
    maxLabelCount: Int,
): Float {
    val rawStep =
        if (range <= 0f || range.isNaN() || range.isInfinite()) {
            5f
        } else {
            var step = 0f
            // Tries the most labels first, since i labels span i - 1 intervals. Example: range 730
            // with 6 labels gives 146, rounded up to 150.
            for (i in maxLabelCount downTo 1) {
                step = range / maxOf(i - 1, 1)
                if (step >= 5f) break
            }
            // Exactly 5 is returned unrounded, because ceilToMultiple would turn it into 10.
            if (step == 5f) return 5f

            val multiple = step.labelMultiple()
            step.ceilToMultiple(multiple)
        }
    return rawStep
}

internal fun Float.labelMultiple(): Int =
    when {
        this < 100f -> 10
        this < 1000f -> 50
        else -> 100
    }

internal fun Float.floorToMultiple(
    multiple: Int,
): Float {
    // Example: 137.5 with multiple 50 gives 100.
    val rounded = (kotlin.math.floor(this / multiple)).toFloat() * multiple
    return rounded
}

internal fun Float.ceilToMultiple(
    multiple: Int,
): Float {
    // Example: 146 with multiple 50 gives 150.
    val rounded = (kotlin.math.ceil(this / multiple)).toFloat() * multiple
    return rounded
}
