/*
 * Labels a chart's x axis by distance or elapsed time, as chosen by the XAxisOption given at
 * construction; any other axis gets the library's default label.
 */
package formatting

import app.activitysummary.XAxisOption
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter

class DistanceAxisFormatter(
    private val chartValueFormatter: MetricsFormatter, private val xAxisOption: XAxisOption
) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return when (axis) {
            is XAxis -> when (xAxisOption) {
                // The axis's largest entry serves as the maximum, so every x label uses one unit.
                XAxisOption.DistanceXAxis -> chartValueFormatter.formatDistance(value, axis.mEntries.max())
                XAxisOption.TimeXAxis -> chartValueFormatter.formatTime(value)
            }

            else -> super.getAxisLabel(value, axis)
        }
    }
}
