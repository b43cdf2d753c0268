/*
 * Interpolates between two map views over a fixed duration, 300 ms by default, passing the elapsed
 * fraction to a ProjectionEvaluator.
 */
package app.map

import com.garmin.mapengine.ProjectionEvaluator
import geo3.MapView

class ValueAnimation(
    private val startValue: MapView,
    private val endValue: MapView,
    val startTimeMs: Long,
    private val durationMs: Long = 300,
) {
    private val evaluator = ProjectionEvaluator()
    private val endTimeMs = startTimeMs + durationMs
    fun valueAt(timeMs: Long): MapView {
        return when {
            // Checked first, so a zero duration never reaches the division below.
            timeMs >= endTimeMs -> endValue
            timeMs > startTimeMs -> {
                // Example: start 1000, duration 300 and time 1150 give a fraction of 0.5.
                val fractionComplete = (timeMs - startTimeMs).toFloat() / durationMs
                evaluator.evaluate(fractionComplete, startValue, endValue)
            }
            else -> startValue
        }
    }
}
