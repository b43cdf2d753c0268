package units

/**
 * A speed in meters per second.
 */
@JvmInline
value class MetersPerSecond(val value: Double) : Comparable<MetersPerSecond> {
    fun toDouble(): Double = value

    override fun compareTo(other: MetersPerSecond): Int = value.compareTo(other.value)
}

/** This many meters per second. */
val Double.metersPerSecond: MetersPerSecond
    get() = MetersPerSecond(this)

/** This many meters per second. */
val Float.metersPerSecond: MetersPerSecond
    get() = MetersPerSecond(toDouble())
