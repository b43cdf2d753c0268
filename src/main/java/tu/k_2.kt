package tu

/**
 * kotlin.ranges' functions under their shortened name: k() is coerceAtMost.
 */
object k_2 {
    fun <T : Comparable<T>> k(value: T, maximumValue: T): T = value.coerceAtMost(maximumValue)
}
