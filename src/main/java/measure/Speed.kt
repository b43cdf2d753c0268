package measure

/**
 * A speed in meters per second. The companion's functions are its value's forms as the callers write them: a speed
 * boxed from meters per second under each of its factory names, and the meters per second that a speed made from
 * the given value stores (the same number).
 */
data class Speed(val metersPerSecond: Double) : Comparable<Speed> {
    val value: Double
        get() = metersPerSecond

    fun toDouble(): Double = metersPerSecond

    override fun compareTo(other: Speed): Int = metersPerSecond.compareTo(other.metersPerSecond)

    companion object {
        @JvmStatic
        fun fromDouble(metersPerSecond: Double): Speed = Speed(metersPerSecond)

        @JvmStatic
        fun toSpeed(metersPerSecond: Double): Speed = Speed(metersPerSecond)

        /** The meters per second that a speed made from [metersPerSecond] stores. */
        @JvmStatic
        fun metersPerSecond(metersPerSecond: Double): Double = metersPerSecond
    }
}
