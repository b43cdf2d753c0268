package chartview

import android.content.Context
import androidx.core.content.ContextCompat
import app.activitysummary.XAxisOption
import com.garmin.android.apps.explore.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet
import formatting.ChartFillFormatter
import formatting.DistanceAxisFormatter
import formatting.ElevationAxisFormatter
import formatting.MetricsFormatter
import formatting.PaceAxisFormatter

/**
 * Styling shared by every saved-tab chart: no legend or description, X labels below, text in the
 * primary text colour.
 */
private fun ChartView.styleBase(context: Context) {
    val textColor = ContextCompat.getColor(context, R.color.text_color_primary)
    legend.isEnabled = false
    description.isEnabled = false
    setNoDataTextColor(textColor)
    setDrawGridBackground(false)
    xAxis.position = XAxis.XAxisPosition.BOTTOM
    xAxis.setAvoidFirstLastClipping(true)
    xAxis.setDrawGridLines(false)
    xAxis.textColor = textColor
    axisLeft.textColor = textColor
    axisRight.textColor = textColor
}

private fun ChartView.styleTouch(isTouchEnabled: Boolean, isScaleYEnabled: Boolean, isDoubleTapToZoomEnabled: Boolean) {
    setTouchEnabled(isTouchEnabled)
    isDragEnabled = isTouchEnabled
    isScaleXEnabled = isTouchEnabled
    this.isScaleYEnabled = isScaleYEnabled
    this.isDoubleTapToZoomEnabled = isDoubleTapToZoomEnabled
}

/**
 * Pace is plotted on the right axis, from 0 up to maxY; the left axis is hidden.
 */
fun ChartView.stylePace(
    context: Context,
    chartValueFormatter: MetricsFormatter,
    maxY: Float,
    isTouchEnabled: Boolean,
    isScaleYEnabled: Boolean,
    isDoubleTapToZoomEnabled: Boolean,
    xAxisOption: XAxisOption,
) {
    styleBase(context)
    styleTouch(isTouchEnabled, isScaleYEnabled, isDoubleTapToZoomEnabled)
    val formatter = PaceAxisFormatter(chartValueFormatter, xAxisOption)
    xAxis.valueFormatter = formatter
    axisLeft.isEnabled = false
    axisRight.isEnabled = true
    axisRight.valueFormatter = formatter
    axisRight.axisMinimum = 0f
    axisRight.axisMaximum = maxY
}

/**
 * Speed is plotted on the left axis with min as its lower bound.
 */
fun ChartView.styleSpeed(
    context: Context,
    chartValueFormatter: MetricsFormatter,
    isTouchEnabled: Boolean,
    isScaleYEnabled: Boolean,
    isDoubleTapToZoomEnabled: Boolean,
    xAxisOption: XAxisOption,
    min: Float,
) {
    styleBase(context)
    styleTouch(isTouchEnabled, isScaleYEnabled, isDoubleTapToZoomEnabled)
    xAxis.valueFormatter = DistanceAxisFormatter(chartValueFormatter, xAxisOption)
    axisRight.isEnabled = false
    axisLeft.isEnabled = true
    axisLeft.axisMinimum = min
}

/**
 * Elevation is plotted on the left axis; both axes label through the elevation formatter.
 */
fun ChartView.styleElevation(
    context: Context,
    chartValueFormatter: MetricsFormatter,
    isTouchEnabled: Boolean,
    isScaleYEnabled: Boolean,
    isDoubleTapToZoomEnabled: Boolean,
    xAxisOption: XAxisOption,
) {
    styleBase(context)
    styleTouch(isTouchEnabled, isScaleYEnabled, isDoubleTapToZoomEnabled)
    val formatter = ElevationAxisFormatter(chartValueFormatter, xAxisOption)
    xAxis.valueFormatter = formatter
    axisRight.isEnabled = false
    axisLeft.isEnabled = true
    axisLeft.valueFormatter = formatter
}

fun ChartView.styleHeartRate(context: Context) {
    styleBase(context)
}

private fun LineDataSet.styleLine(context: Context, colorRes: Int) {
    mode = LineDataSet.Mode.LINEAR
    color = ContextCompat.getColor(context, colorRes)
    highLightColor = ContextCompat.getColor(context, R.color.text_color_primary)
    setDrawCircles(false)
    setDrawValues(false)
    setDrawHorizontalHighlightIndicator(false)
    setDrawVerticalHighlightIndicator(true)
}

/**
 * The pace line belongs to the right axis and is filled up to the chart's top, so faster paces
 * (lower values) show as a larger area.
 */
fun LineDataSet.stylePace(context: Context) {
    styleLine(context, R.color.activity_icon_color_blue)
    axisDependency = YAxis.AxisDependency.RIGHT
    setDrawFilled(true)
    fillFormatter = ChartFillFormatter()
}

fun LineDataSet.styleSpeed(context: Context) {
    styleLine(context, R.color.elevation_orange_color)
    axisDependency = YAxis.AxisDependency.LEFT
}

fun LineDataSet.styleElevation(context: Context) {
    styleLine(context, R.color.elevation_green_color)
    axisDependency = YAxis.AxisDependency.LEFT
    setDrawFilled(true)
}
