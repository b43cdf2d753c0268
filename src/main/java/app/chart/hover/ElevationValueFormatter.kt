/*
 * Formats hover elevation values through the shared elevation profile formatter, always without a
 * unit suffix.
 */
package app.chart.hover

import android.content.Context

// [HoverValueFormatter] for elevation values
class ElevationValueFormatter(private val elevationProfileChartFormatter: ElevationProfileFormatter) : HoverValueFormatter {
    override fun formatValue(context: Context, value: Float) = elevationProfileChartFormatter.formatElevation(value, false)
}
