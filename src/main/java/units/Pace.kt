package units

/**
 * A pace in seconds per meter, the inverse of a speed.
 */
@JvmInline
value class Pace(val value: Double) : Comparable<Pace> {

    fun toDouble(): Double = value

    override fun compareTo(other: Pace): Int = value.compareTo(other.value)
}
