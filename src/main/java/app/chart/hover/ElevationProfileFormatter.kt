package app.chart.hover

/**
 * Interface that combines the functionality of formatting to unit with scaling for used units.
 */
interface ElevationProfileFormatter {
    /**
     * Factor the Y-axis renderer multiplies meter values by before rounding bounds.
     */
    val scale: Float

    fun formatDistance(distanceMeters: Float, showUnit: Boolean): String

    fun formatElevation(elevationMeters: Float, showUnit: Boolean): String
}
