/*
 * Formats hover distance values through the shared elevation profile formatter, always without a
 * unit suffix.
 */
package app.chart.hover

import android.content.Context

// [HoverValueFormatter] for distance values
class DistanceLabelFormatter(private val elevationProfileChartFormatter: ElevationProfileFormatter) : HoverValueFormatter {
    override fun formatValue(context: Context, value: Float): String = elevationProfileChartFormatter.formatDistance(value, false)
}
