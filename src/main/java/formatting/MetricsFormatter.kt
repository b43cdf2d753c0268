/*
 * The contract that the chart axis formatters use to turn raw float values into labels, with or
 * without a unit suffix.
 */
package formatting

interface MetricsFormatter {
    fun getUnitFactor(): Float
    fun formatPace(value: Float): String
    fun formatTime(value: Float): String
    fun formatDistance(distanceMeters: Float, maxDistance: Float): String
    fun formatElevation(elevationMeters: Float): String
    fun formatPaceWithUnit(value: Float): String
    fun formatSpeedWithUnit(value: Float): String
    fun formatElevationWithUnit(elevation: Float): String
}
