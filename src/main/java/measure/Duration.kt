package measure

/**
 * A span of time in seconds.
 */
data class Duration(val seconds: Double) : Comparable<Duration> {
    val value: Double
        get() = seconds

    fun toSeconds(): Double = seconds

    fun toDouble(): Double = seconds

    operator fun plus(other: Duration): Duration = Duration(seconds + other.seconds)

    operator fun minus(other: Duration): Duration = Duration(seconds - other.seconds)

    override fun compareTo(other: Duration): Int = seconds.compareTo(other.seconds)
}
