/*
 * Holds a profile's summed ascent and descent, both zero until an update.
 */
package elevation.profile

data class ElevationStats(
    val totalAscent: Float = 0f,
    val totalDescent: Float = 0f,
) {
}
