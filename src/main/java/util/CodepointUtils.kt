package util

/**
 * The speed formatters' unit base: a speed given in meters per second is read back in meters per second (the same
 * number) before each formatter scales it to its display unit.
 */
object CodepointUtils {
    @JvmStatic
    fun normalize(speedMetersPerSecond: Double): Double = speedMetersPerSecond
}
