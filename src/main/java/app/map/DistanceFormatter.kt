package app.map

/**
 * This interface does not fix the unit of length or the rounding.
 */
interface DistanceFormatter {
    /**
     * Formats the given distance as a display string.
     */
    fun formatDistance(length: Double): String
}
