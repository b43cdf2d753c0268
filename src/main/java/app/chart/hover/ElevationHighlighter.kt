/*
 * Highlighter for the elevation line chart that leaves touch-to-value conversion to the
 * MPAndroidChart base highlighter.
 */
package app.chart.hover

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.ChartHighlighter
import com.github.mikephil.charting.utils.MPPointD

/**
 * Highlighter for the elevation profile line chart.
 */
class ElevationHighlighter(chart: LineChart) : ChartHighlighter<BarLineChartBase<LineData>>(chart) {

    /**
     * Returns the base class's touch values unchanged.
     */
    override fun getValsForTouch(x: Float, y: Float): MPPointD {
        val hoverPoints = super.getValsForTouch(x, y)

        return hoverPoints
    }
}
