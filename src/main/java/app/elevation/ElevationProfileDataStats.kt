/*
 * Holds summary values for a profile; the maximum elevation defaults to zero.
 */
package app.elevation

data class ElevationProfileDataStats(
    val maxElevation: Float = 0.0f,
)
