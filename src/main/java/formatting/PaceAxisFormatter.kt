/*
 * Labels pace charts: y values are formatted as pace durations, x values as distance or elapsed
 * time per the XAxisOption, and any other axis gets the library's default label.
 */
package formatting

import app.activitysummary.XAxisOption
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter

class PaceAxisFormatter(
    private val chartValueFormatter: MetricsFormatter, private val xAxisOption: XAxisOption
) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return when (axis) {
            is YAxis -> chartValueFormatter.formatPace(value)
            is XAxis -> when (xAxisOption) {
                // Uses the largest entry on the axis as the maximum so all x labels share a unit.
                XAxisOption.DistanceXAxis -> chartValueFormatter.formatDistance(value, axis.mEntries.max())
                XAxisOption.TimeXAxis -> chartValueFormatter.formatTime(value)
            }

            else -> super.getAxisLabel(value, axis)
        }
    }
}
