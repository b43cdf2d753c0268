/*
 * Binds an elevation line chart to reactive streams. Point lists arrive through pointsConsumer and
 * become one styled data set. Gestures and selections from the chart are published as
 * visible-range and selected-value events. The init block attaches both listeners before
 * configureChart and setupMarkers run, so the chart axes, markers and renderer are in place before
 * any data arrives. The controller's longPress flag and the chart's own longPress flag together
 * decide whether a drag highlights values or pans the view.
 */
package com.garmin.chart.elevation

import android.content.Context
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import app.chart.hover.DistanceAxisFormatter
import app.chart.hover.DistanceLabelFormatter
import app.chart.hover.ElevationAxisFormatter
import app.chart.hover.ElevationHighlighter
import app.chart.hover.ElevationProfileFormatter
import app.chart.hover.ElevationProfileChartSelectedValue
import app.chart.hover.ElevationValueFormatter
import app.chart.hover.ElevationProfileChartVisibleRange
import app.chart.hover.HoverMarkerView
import app.ui.resources.ChartFillFormatter
import com.garmin.android.apps.explore.R
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class ElevationProfileChartViewController(
    private val context: Context,
    private val elevationProfileChartFormatter: ElevationProfileFormatter,
    private val chartView: ElevationProfileLineChart
) {
    /**
     * Largest distance among the current points, or 0 when there are none. It caps the minimum
     * visible range set by clampVisibleRange.
     */
    private var maxXRange = 0f
    /**
     * Width of the visible range recorded at the last scale event. Translate events use it to
     * restore that width when the view has shrunk.
     */
    private var scaleRange = 0f

    private var distanceMarker: HoverMarkerView? = null
    private var elevationMarker: HoverMarkerView? = null
    private var renderer: ElevationLineChartRenderer? = null

    /**
     * Set to true by any scale or translate in the current gesture, so a long press arriving later
     * in that same gesture is ignored. Reset to false at each gesture start.
     */
    private var longPress = false

    private val gestureListener = ChartGestureListener()
    private val valueSelectedListener = ValueSelectedListener()


    /**
     * BehaviorSubject replays the latest value to new subscribers, so late observers still get the
     * current selection and range.
     */
    private val selectedValueSubject: io.reactivex.subjects.BehaviorSubject<ElevationProfileChartSelectedValue> = io.reactivex.subjects.BehaviorSubject.create()
    private val visibleRangeSubject: io.reactivex.subjects.BehaviorSubject<ElevationProfileChartVisibleRange> = io.reactivex.subjects.BehaviorSubject.create()

    val pointsConsumer: io.reactivex.functions.Consumer<List<ChartPointModel>> = io.reactivex.functions.Consumer { setPoints(it) }
    val selectedValues: io.reactivex.Observable<ElevationProfileChartSelectedValue>
        get() = selectedValueSubject

    val visibleRange: io.reactivex.Observable<ElevationProfileChartVisibleRange>
        get() = visibleRangeSubject

    /**
     * Draws a filled line with no circles, icons or value labels. Horizontal and vertical
     * highlight lines are both enabled, so a selected point shows crosshairs.
     */
    private fun styleDataSet(set: LineDataSet, context: Context) {

        set.setDrawIcons(false)
        set.setDrawFilled(true)
        set.setDrawCircles(false)
        set.setDrawValues(false)
        set.setMode(lineMode)

        set.setLineWidth(2f)
        set.setHighlightLineWidth(2f)

        set.setHighLightColor(ContextCompat.getColor(context, R.color.huColor5))
        set.setDrawHorizontalHighlightIndicator(true)
        set.setDrawVerticalHighlightIndicator(true)

        set.setColor(ContextCompat.getColor(context, R.color.huColor3))
        set.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.huDrawableElevationFill))
        set.setFillFormatter(ChartFillFormatter())
    }

    /**
     * For SCALE, records the current width as scaleRange. For TRANSLATE, widens a shrunken view
     * back to scaleRange. For example, with scaleRange 10 and a view of 0..8, the end becomes 10;
     * with a view of 5..13, the start becomes 3. The entry distances snap down and up to the
     * nearest data entry, and fall back to 0 when there is no data set.
     */
    private fun computeVisibleRange(gestureType: ChartGestureType): ElevationProfileChartVisibleRange {
        val lowerX = chartView.lowestVisibleX
        val upperX = chartView.highestVisibleX
        val visibleXRange = chartView.visibleXRange
        var newLowerX = lowerX
        var newUpperX = upperX

        when (gestureType) {
            ChartGestureType.SCALE -> scaleRange = upperX - lowerX
            ChartGestureType.TRANSLATE ->
                // Keep the range width from the last scale when the visible range has shrunk
                if (visibleXRange < scaleRange) {
                    if (lowerX == 0f) {
                        newUpperX = scaleRange
                    } else {
                        newLowerX = upperX - scaleRange
                    }
                }
        }

        return ElevationProfileChartVisibleRange(
            startVisibleDistance = newLowerX,
            endVisibleDistance = newUpperX,
            startEntryDistance = chartView.data.dataSets.getOrNull(0)?.getEntryForXValue(
                newLowerX, 0f, DataSet.Rounding.DOWN
            )?.x ?: 0f,
            endEntryDistance = chartView.data.dataSets.getOrNull(0)?.getEntryForXValue(
                newUpperX, 0f, DataSet.Rounding.UP
            )?.x ?: 0f
        )
    }

    /**
     * Converts the pixel dimension back to dp by dividing by display density, because the axis
     * text size setter takes a dp value.
     */
    private val textSize: Float
        get() {
            val textSize = context.resources.getDimension(R.dimen.default_text_size)
            return textSize / context.resources.displayMetrics.density
        }

    /**
     * Clears any highlight and aligns the marker labels and renderer bounds with the current
     * content rectangle. It then republishes the visible range as a SCALE, which also resets
     * scaleRange to the current width.
     */
    fun updateMarkers() {
        chartView.highlightValue(null)
        chartView.invalidate()

        val yOffset = chartView.viewPortHandler.contentTop()
        val yAxisOffset = chartView.xAxis.yOffset
        // Marker labels sit above the content area, offset by the x-axis label gap.
        val topLabelBottomOffset = yOffset - yAxisOffset

        val xOffset = chartView.viewPortHandler.contentLeft()
        val xAxisOffset = chartView.axisLeft.xOffset
        val leftLabelEndOffset = xOffset - xAxisOffset

        val maxXBounds = chartView.viewPortHandler.contentRight()

        distanceMarker?.topLabelBottom = topLabelBottomOffset
        elevationMarker?.leftLabelEnd = leftLabelEndOffset
        renderer?.topY = yOffset
        renderer?.minX = xOffset
        renderer?.maxX = maxXBounds

        visibleRangeSubject.onNext(computeVisibleRange(ChartGestureType.SCALE))
    }

    /**
     * Replaces all chart data with one data set built from the points in list order.
     * getEntryForXValue searches by x, so points are expected in ascending distance.
     */
    private fun setPoints(points: List<ChartPointModel>) {

        val entries = points.map { Entry(it.currentDistance, it.currentElevation) }

        val set = LineDataSet(entries, "Elevation")
        styleDataSet(set, context)
        val lineData = LineData(listOf(set))
        chartView.data = lineData

        // Despite the variable name, this picks the point with the greatest distance, giving the
        // full distance span.
        val lowestPoint: ChartPointModel? =
            points.maxWithOrNull(Comparator { left, right ->
                left.currentDistance.compareTo(right.currentDistance)
            })

        maxXRange = lowestPoint?.currentDistance ?: 0f
        // A minimum visible range equal to the full span keeps the chart fully zoomed out until
        // clampVisibleRange lowers it.
        chartView.setVisibleXRangeMinimum(maxXRange)
    }

    /**
     * Lets zooming go down to four times the given scale, but never beyond the full span. For
     * example, scale 3 gives 12: with maxXRange 50 the minimum becomes 12, and with maxXRange 10
     * it stays 10.
     */
    fun clampVisibleRange(scale: Float) {
        val stopXValue = scale * 4
        val clampValue = if (maxXRange < stopXValue) {
            maxXRange
        } else {
            stopXValue
        }
        chartView.setVisibleXRangeMinimum(clampValue)
    }

    /**
     * Only the left axis is shown, y scaling and double-tap zoom are off, and the left axis uses
     * the custom y-axis renderer from ElevationProfileLineChart.
     */
    private fun configureChart() {
        val textSize = textSize
        chartView.apply {
            setDrawGridBackground(false)
            isScaleYEnabled = false
            isDragEnabled = true
            description.isEnabled = false
            axisRight.isEnabled = false
            legend.isEnabled = false
            isDoubleTapToZoomEnabled = false
            extraTopOffset = 8f
            setCustomYAxisRenderer(elevationProfileChartFormatter)
            setHighlighter(ElevationHighlighter(this))
            axisLeft.apply {
                valueFormatter = ElevationAxisFormatter(elevationProfileChartFormatter)
                removeAllLimitLines()
                setDrawZeroLine(false)
                spaceBottom = 5f
                spaceTop = 5f
                this.textSize = textSize
            }

            xAxis.apply {
                valueFormatter = DistanceAxisFormatter(elevationProfileChartFormatter)
                setDrawGridLines(false)
                this.textSize = textSize
                // Forces exactly five evenly spaced distance labels.
                setLabelCount(5, true)
                setAvoidFirstLastClipping(true)
                setTextColor(ContextCompat.getColor(chartView.context, R.color.chartAxisText))
            }

            chartView.axisLeft.setTextColor(ContextCompat.getColor(chartView.context, R.color.chartAxisText))
            setNoDataText("")
        }
    }

    /**
     * Builds a distance marker and an elevation marker from the same layout, and hands both to the
     * chart as its marker list. The custom renderer is created here too, and updateMarkers later
     * feeds it the content bounds.
     */
    private fun setupMarkers() {
        val list = arrayListOf<HoverMarkerView>()
        val layoutId = R.layout.explore_elevation_marker_view

        distanceMarker = HoverMarkerView(
            context,
            layoutId,
            DistanceLabelFormatter(elevationProfileChartFormatter),
            HoverType.Distance
        ).also { list += it }

        elevationMarker = HoverMarkerView(
            context,
            layoutId,
            ElevationValueFormatter(elevationProfileChartFormatter),
            HoverType.Elevation
        ).also { list += it }

        renderer = ElevationLineChartRenderer(chartView, lineMode)

        chartView.apply {
            markers = list
            setRenderer(renderer)
            isHighlightPerDragEnabled = true
            isHighlightPerTapEnabled = true
        }
    }

    fun setTouchEnabled(enabled: Boolean) {
        chartView.setTouchEnabled(enabled)
    }

    inner class ChartGestureListener : OnChartGestureListener {
        override fun onChartGestureEnd(
            me: MotionEvent,
            lastPerformedGesture: ChartTouchListener.ChartGesture
        ) {
        }

        override fun onChartGestureStart(
            me: MotionEvent,
            lastPerformedGesture: ChartTouchListener.ChartGesture
        ) {
            // Reset the chart flag first, so isFullyZoomedOut reflects the real zoom state. When
            // zoomed in, a drag then pans instead of highlighting.
            val x = me.x
            val y = me.y
            if (chartView.longPress) {
                chartView.longPress = false
            }
            longPress = false
            chartView.isHighlightPerDragEnabled = chartView.isFullyZoomedOut
        }

        /**
         * Skipped once a scale or translate has happened in this gesture. Otherwise it sets the
         * chart's longPress flag so the chart reports itself fully zoomed out with no drag offset,
         * highlights the touched point, and lets further dragging move the highlight.
         */
        override fun onChartLongPressed(me: MotionEvent) {
            if (longPress) return
            chartView.longPress = true
            val h = chartView.getHighlightByTouchPoint(me.x, me.y)
            if (h != null) {
                chartView.highlightValue(h, true)
            }
            chartView.isHighlightPerDragEnabled = true
        }

        override fun onChartDoubleTapped(me: MotionEvent) {
        }

        override fun onChartSingleTapped(me: MotionEvent) {
        }

        override fun onChartFling(
            me1: MotionEvent,
            me2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ) {
        }

        /**
         * Both scale and translate mark the gesture so that a later long press is ignored, then
         * publish the new visible range.
         */
        override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
            longPress = true
            visibleRangeSubject.onNext(computeVisibleRange(ChartGestureType.SCALE))
        }

        override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            longPress = true
            visibleRangeSubject.onNext(computeVisibleRange(ChartGestureType.TRANSLATE))
        }

    }

    inner class ValueSelectedListener : OnChartValueSelectedListener {
        override fun onNothingSelected() {}
        /**
         * Publishes both the snapped entry values and the highlight coordinates, which can differ
         * because ElevationProfileLineChart builds highlights at the touch x.
         */
        override fun onValueSelected(e: Entry, h: Highlight) {
            val selectedValue = ElevationProfileChartSelectedValue(
                entryDistance = e.x,
                entryElevation = e.y,
                highlightDistance = h.x,
                highlightElevation = h.y
            )
            selectedValueSubject.onNext(selectedValue)
        }
    }

    companion object {
        val lineMode: LineDataSet.Mode = LineDataSet.Mode.LINEAR
    }

    enum class ChartGestureType { SCALE, TRANSLATE }

    init {
        chartView.onChartGestureListener = gestureListener
        chartView.setOnChartValueSelectedListener(valueSelectedListener)
        val barLineChartTouchListener = chartView.onTouchListener as? BarLineChartTouchListener
        // A drag must move 8 pixels before it is treated as a drag rather than a tap or long
        // press.
        barLineChartTouchListener?.setDragTriggerDist(8f)
        configureChart()
        setupMarkers()
    }
}
