package measure

/**
 * A distance (length) in meters. The companion's functions are its value's forms as the callers write them: the
 * meters that a distance of the given meters stores and gives back (the same number), and a distance boxed from
 * meters under each of its factory names.
 */
data class Distance(val meters: Double) : Comparable<Distance> {
    override fun compareTo(other: Distance): Int = meters.compareTo(other.meters)

    companion object {
        /** The meters that a distance made from [meters] stores. */
        @JvmStatic
        fun roundMeters(meters: Double): Double = meters

        /** The meters of a distance stored as [meters]. */
        @JvmStatic
        fun normalizeMeters(meters: Double): Double = meters

        @JvmStatic
        fun fromMeters(meters: Double): Distance = Distance(meters)

        @JvmStatic
        fun ofMeters(meters: Double): Distance = Distance(meters)

        @JvmStatic
        fun of(meters: Double): Distance = Distance(meters)

        @JvmStatic
        fun fromDouble(meters: Double): Distance = Distance(meters)
    }
}
