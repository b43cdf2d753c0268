package app.chart.hover

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Formats elevation values for Y-Axis.
 * Last displayed value is suffixed with used unit.
 */
class ElevationAxisFormatter(private val elevationProfileChartFormatter: ElevationProfileFormatter) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Null when the axis is missing or has no entries, giving an empty label.
        val lastEntry: Float? = axis?.mEntries?.getOrNull(axis.mEntryCount - 1)

        // Exact float match; the renderer writes the upper bound as last entry.
        return if (lastEntry == null) "" else elevationProfileChartFormatter.formatElevation(value, value == lastEntry)
    }
}
