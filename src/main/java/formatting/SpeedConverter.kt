/*
 * Converts speeds to the user's distance-system units and hands speed text formatting to an
 * injected SpeedFormatter.
 */
package formatting

import measure.DoubleMath
import ui.settings.units.DistanceSystem
import ui.stringformat.SpeedFormatter

class SpeedConverter(private val speedStringFormatter: SpeedFormatter) {

    /**
     * As a member extension, this can be called only with a SpeedConverter in scope as the
     * receiver.
     */
    fun Double.toSpeedUnits(distanceSystem: DistanceSystem): Float {
        val speedMps = DoubleMath.metersPerSecond(this)
        val speedMultiplier = when (distanceSystem) {
            DistanceSystem.METRIC -> 3.597122302158273
            DistanceSystem.US -> 2.2369318180906888
            // Both nautical systems share one multiplier.
            DistanceSystem.NAUTICAL, DistanceSystem.NAUTICAL_US -> 1.9455252918287937
        } // m/s to km/h, mph or knots

        return (speedMps * speedMultiplier).toFloat()
    }

    fun formatSpeed(
        speed: Double,
        distanceSystem: DistanceSystem,
        speedDecimalFormat: SpeedFormatter.SpeedDecimalFormat
    ): Pair<String, String> {
        // Returns the SpeedFormatter's pair unchanged.
        return speedStringFormatter.formatSpeedWithUnit(speed, distanceSystem, speedDecimalFormat)
    }
}
