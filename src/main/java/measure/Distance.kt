package measure

/**
 * A distance (length) in meters. The companion's functions are its value's forms as the callers write them: the
 * meters that a distance of the given meters stores and gives back (the same number), and a distance boxed from
 * meters under each of its factory names.
 */
data class Distance(val meters: Double) : Comparable<Distance> {
    val inMeters: Double
        get() = meters

    val inKilometers: Double
        get() = meters / 1000.0

    /** The meters that this distance stores. */
    fun rawValue(): Double = meters

    /** A finite height at or above sea level. */
    val isElevationValid: Boolean
        get() = meters.isFinite() && meters >= 0.0

    /** A finite height below sea level. */
    val isDepthValid: Boolean
        get() = meters.isFinite() && meters < 0.0

    /** The same distance with the opposite sign. */
    fun negate(): Distance = Distance(-meters)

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

        @JvmStatic
        fun b(meters: Double): Distance = Distance(meters)

        @JvmStatic
        fun b(distance: Distance): Distance = distance

        /** The meters of [distance]. */
        @JvmStatic
        fun convert(distance: Distance): Double = distance.meters

        /** The meters of [distance]. */
        @JvmStatic
        fun value(distance: Distance): Double = distance.meters

        /** The meters of a distance stored as [meters]. */
        @JvmStatic
        fun toMeters(meters: Double): Double = meters
    }
}
