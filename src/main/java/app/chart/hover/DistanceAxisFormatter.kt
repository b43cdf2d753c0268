package app.chart.hover

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Formats distance values for X-Axis.
 * Last displayed value is suffixed with used unit.
 */
class DistanceAxisFormatter(private val elevationProfileChartFormatter: ElevationProfileFormatter) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Null when the axis is missing or has no entries, giving an empty label.
        val lastEntry: Float? = axis?.mEntries?.getOrNull(axis.mEntryCount - 1)

        // Exact float match: only the label equal to the last entry shows the unit.
        return if (lastEntry == null) "" else elevationProfileChartFormatter.formatDistance(value, value == lastEntry)
    }
}
