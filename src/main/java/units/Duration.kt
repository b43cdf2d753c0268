/*
 * Wraps a count of seconds as an inline type that adds, subtracts and orders by that count.
 */
package units

/**
 * A span of time in seconds.
 */
@JvmInline
value class Duration(val value: Double) : Comparable<Duration> {

    val seconds: Double
        get() = value

    fun toDouble(): Double = value

    operator fun plus(other: Duration): Duration = Duration(value + other.value)

    operator fun minus(other: Duration): Duration = Duration(value - other.value)

    /**
     * Follows Double.compareTo, so NaN orders above every value and -0.0 below 0.0.
     */
    override fun compareTo(other: Duration): Int = value.compareTo(other.value)
}
