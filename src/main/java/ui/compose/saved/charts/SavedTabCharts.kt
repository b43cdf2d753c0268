/*
 * Shows a metric line chart in Compose by hosting a ChartView through AndroidView. The factory
 * runs once per view: it attaches the listeners, two hover markers, a highlighter and, for
 * elevation only, a custom Y-axis renderer, then passes the chart to initializeChartView. Each
 * update rebuilds the data set from the entries, limits the minimum visible X range, and computes
 * the Y average and maximum for applyChartType's per-type styling before redrawing. createDataSets
 * returns null for empty entries or unsupported types, which leaves the chart with no data.
 */
package ui.compose.saved.charts

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.garmin.android.apps.explore.R
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import app.activitysummary.XAxisOption
import elevation.profile.ElevationSegmenter
import formatting.MetricsFormatter
import chartview.ChartView
import chartview.styleElevation
import chartview.styleHeartRate
import chartview.stylePace
import chartview.styleSpeed
import ui.compose.saved.charts.marker.HoverMarkerView
import highlight.ChartHighlighter
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import ui.compose.saved.charts.marker.HoverType
import ui.compose.util.ChartType

@Composable
fun LineChart(
    modifier: Modifier = Modifier,
    values: List<Entry>,
    chartType: ChartType,
    chartValueFormatter: MetricsFormatter,
    isTouchEnabled: Boolean = false,
    isScaleYEnabled: Boolean = false,
    minimumSpacing: Float = 1f,
    isDoubleTapToZoomEnabled: Boolean = false,
    chartGestureListener: OnChartGestureListener? = null,
    chartValueSelectedListener: OnChartValueSelectedListener? = null,
    initializeChartView: (Pair<ChartType, ChartView>) -> Unit = {},
    xAxisOption: XAxisOption = XAxisOption.TimeXAxis,
) {
    // The update block uses this composition context, not the factory's ctx, for data-set and axis
    // styling.
    val context = LocalContext.current

    AndroidView(
        factory = { ctx ->
            // Build the view
            val hoverType: HoverType? = when (chartType) {
                ChartType.PACE -> HoverType.Pace
                ChartType.SPEED -> HoverType.Speed
                ChartType.ELEVATION -> HoverType.Elevation
                else -> null
            }
            ChartView(ctx).also { chart ->
                // Set up the chart
                chart.onChartGestureListener = chartGestureListener
                chart.setOnChartValueSelectedListener(chartValueSelectedListener)
                // The dot marker comes before the value marker, and both share the same formatter.
                chart.setMarkers(arrayOf(
                    // The circle
                    HoverMarkerView(
                        ctx,
                        R.layout.hover_marker_view_dot,
                        chartValueFormatter,
                        HoverType.IntersectionDot
                    ),
                    // The actual metrics
                    HoverMarkerView(
                        ctx,
                        R.layout.hover_marker_value_view,
                        chartValueFormatter,
                        hoverType
                    )
                ).toList())
                // Pace touches are resolved against the right Y axis, and every other type against
                // the left.
                chart.setHighlighter(ChartHighlighter(
                    /* chart = */ chart,
                    /* axis = */
                    if (chartType == ChartType.PACE) YAxis.AxisDependency.RIGHT else YAxis.AxisDependency.LEFT
                ))
                // Elevation is the only type whose Y-axis labels go through the formatter via a
                // custom renderer.
                if (chartType == ChartType.ELEVATION) {
                    chart.setCustomYAxisRenderer(chartValueFormatter)
                }
                // The callback runs after the built-in setup, so anything the caller sets on the
                // chart here applies on top of it.
                initializeChartView(chartType to chart)
            }
        },
        modifier = modifier.fillMaxWidth(),
        update = { chart ->
            val maxY = values.maxByOrNull { it.x }
            val maxX = maxY?.x ?: 0f
            val labelRange = ElevationSegmenter.getLabelSpan(4, minimumSpacing)

            val dataSets = createDataSets(
                entries = values,
                chartType = chartType,
                context = context
            )
            chart.data = dataSets?.let { LineData(it) }
            dataSets?.let {
                // The zoom floor is clamped to the data's X extent, where maxX is the x of the
                // entry with the largest x. With maxX 3 and a label span of 5, the floor is 3. It
                // is applied only when data sets exist.
                chart.setVisibleXRangeMinimum(if (maxX < labelRange) maxX else labelRange)
            }
            val yVals = values.map { it.y }
            val average = yVals.average().toFloat()
            val max = yVals.maxOrNull() ?: (0f)

            applyChartType(
                chart = chart,
                context = context,
                chartType = chartType,
                chartValueFormatter = chartValueFormatter,
                averageY = average,
                maxY = max,
                isTouchEnabled = isTouchEnabled,
                isScaleYEnabled = isScaleYEnabled,
                isDoubleTapToZoomEnabled = isDoubleTapToZoomEnabled,
                xAxisOption = xAxisOption,
            )

            chart.invalidate()
        }
    )
}

/**
 * Sends the shared Y statistics to the styling extension for each chart type, and each type uses
 * them differently.
 */
private fun applyChartType(
    chart: ChartView,
    context: Context,
    chartType: ChartType,
    chartValueFormatter: MetricsFormatter,
    averageY: Float,
    maxY: Float,
    isTouchEnabled: Boolean,
    isScaleYEnabled: Boolean,
    isDoubleTapToZoomEnabled: Boolean,
    xAxisOption: XAxisOption,
) {
    when (chartType) {
        // Pace gets the sum of average and maximum as its Y bound. With an average of 5 and a
        // maximum of 8, that is 13.
        ChartType.PACE -> chart.stylePace(
            context = context,
            chartValueFormatter = chartValueFormatter,
            maxY = averageY + maxY,
            isTouchEnabled = isTouchEnabled,
            isScaleYEnabled = isScaleYEnabled,
            isDoubleTapToZoomEnabled = isDoubleTapToZoomEnabled,
            xAxisOption = xAxisOption,
        )
        // Speed uses the Y average as its minimum.
        ChartType.SPEED -> chart.styleSpeed(
            context = context,
            chartValueFormatter = chartValueFormatter,
            isTouchEnabled = isTouchEnabled,
            isScaleYEnabled = isScaleYEnabled,
            isDoubleTapToZoomEnabled = isDoubleTapToZoomEnabled,
            xAxisOption = xAxisOption,
            min = averageY
        )
        // Elevation styling takes neither statistic.
        ChartType.ELEVATION -> chart.styleElevation(
            context = context,
            chartValueFormatter = chartValueFormatter,
            isTouchEnabled = isTouchEnabled,
            isScaleYEnabled = isScaleYEnabled,
            isDoubleTapToZoomEnabled = isDoubleTapToZoomEnabled,
            xAxisOption = xAxisOption,
        )
        // Heart rate is styled from the context alone, and any other type gets no axis styling.
        ChartType.HEART_RATE -> chart.styleHeartRate(context = context)
        else -> Unit
    }
}

/**
 * Builds at most one data set, labelled with the chart type's name and styled to match the axis
 * styling in applyChartType.
 */
private fun createDataSets(
    entries: List<Entry>,
    chartType: ChartType,
    context: Context
): List<LineDataSet>? {
    // Returning null here makes the caller clear chart.data and skip the visible-range call.
    if (entries.isEmpty()) return null

    return when (chartType) {
        // Each supported branch wraps the single styled set in a one-element list for LineData.
        ChartType.PACE -> LineDataSet(entries, chartType.name).apply {
            stylePace(context = context)
        }.let { listOf(it) }
        ChartType.SPEED -> LineDataSet(entries, chartType.name).apply {
            styleSpeed(context = context)
        }.let { listOf(it) }
        ChartType.ELEVATION -> LineDataSet(entries, chartType.name).apply {
            styleElevation(context = context)
        }.let { listOf(it) }
        else -> null
    }
}
