package quantity

/**
 * A pace, held in seconds per meter. The formatters pass the stored number and read it back in that unit before
 * scaling it to minutes per kilometer or per mile.
 */
object PaceMath {
    /** The seconds per meter of a pace stored as [secondsPerMeter] (the same number). */
    @JvmStatic
    fun secondsPerMeter(secondsPerMeter: Double): Double = secondsPerMeter
}
