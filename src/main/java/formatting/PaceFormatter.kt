/*
 * Formats pace and elapsed time as clock-style strings: pace values are taken as minutes and
 * converted to whole seconds, then formatDuration splits the seconds into hours, minutes and
 * seconds.
 */
package formatting

import java.util.concurrent.TimeUnit
import quantity.PaceMath
import ui.settings.units.DistanceSystem

class PaceFormatter {

    /**
     * As a member extension, this can be called only with a PaceFormatter in scope as the
     * receiver.
     */
    fun Double.toPaceSeconds(distanceSystem: DistanceSystem): Float {
        val speedMps = PaceMath.secondsPerMeter(this)
        val speedMultiplier = when (distanceSystem) {
            DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> 16.666666666666668
            DistanceSystem.US, DistanceSystem.NAUTICAL_US -> 26.8224
        }

        return (speedMps * speedMultiplier).toFloat()
    }

    fun formatDurationFloat(total: Float): String {
        // Multiplying by 60 and truncating turns 5.5 into 330 seconds, which formats as 5:30.
        return formatDuration((total * SECONDS_PER_MINUTE).toLong())
    }

    fun formatDuration(total: Long): String {
        val hours = TimeUnit.SECONDS.toHours(total)
        val minutes = TimeUnit.SECONDS.toMinutes(total - TimeUnit.HOURS.toSeconds(hours))
        val seconds =
            total - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
        // The hour field appears only when it is nonzero: 3725 seconds gives 1:02:05, and 125
        // gives 2:05.
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
        else String.format("%d:%02d", minutes, seconds)
    }

    fun formatPace(pace: Float): String {
        return formatDurationFloat(pace)
    }

    fun formatSeconds(seconds: Float): String {
        return formatDuration(seconds.toLong())
    }

    companion object {
        val SECONDS_PER_MINUTE = TimeUnit.MINUTES.toSeconds(1)
    }
}
