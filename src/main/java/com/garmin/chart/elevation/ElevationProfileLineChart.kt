/*
 * A line chart that swaps in its own highlighting and marker drawing when the custom highlighter
 * and renderer are installed. Touch highlighting follows the line at the touch x, and every hover
 * marker is drawn for each highlight. While longPress is set, the chart reports itself fully
 * zoomed out with no drag offset, so dragging moves the highlight instead of panning.
 */
package com.garmin.chart.elevation

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import app.chart.hover.ElevationHighlighter
import app.chart.hover.ElevationProfileFormatter
import app.chart.hover.ElevationYAxisRenderer
import app.chart.hover.HoverMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointD

/** used to override default highlighter and renderer */
class ElevationProfileLineChart(
    context: Context,
    attrs: AttributeSet
) : LineChart(context, attrs) {

    /**
     * Every marker in this list is drawn for each highlighted value.
     */
    var markers: List<HoverMarkerView> = emptyList()

    var longPress = false
        internal set

    override fun drawMarkers(canvas: Canvas) {

        // Highlighted entries beyond the current animation phase are skipped, so markers appear
        // only on the drawn part of the line.
        if (markers.isEmpty() || !isDrawMarkersEnabled || !valuesToHighlight()) return
        for (i in mIndicesToHighlight.indices) {
            val highlight = mIndicesToHighlight[i]
            val set = mData.getDataSetByIndex(highlight.dataSetIndex) as ILineDataSet
            var e = mData.getEntryForHighlight(mIndicesToHighlight[i])
            val entryIndex = set.getEntryIndex(e)
            if (e == null || entryIndex > set.entryCount * mAnimator.phaseX) continue
            markers.forEach { markerView ->
                markerView.refreshContent(e, highlight)
                markerView.draw(
                    canvas, highlight.drawX,
                    highlight.drawY
                )
            }
        }
    }

    /**
     * With both custom parts installed, the point is taken on the rendered line at the touch x,
     * and the touch y is ignored. It is then converted to chart values with data set index 0 on
     * the left axis. Otherwise the base lookup is used.
     */
    override fun getHighlightByTouchPoint(x: Float, y: Float): Highlight? {
        val highlighter = highlighter
        val elevationHighlighter: ElevationHighlighter? = if (highlighter is ElevationHighlighter) {
            highlighter
        } else {
            null
        }
        val renderer = renderer
        val lineChartRenderer: ElevationLineChartRenderer? = if (renderer is ElevationLineChartRenderer) {
            renderer
        } else {
            null
        }
        // if custom, do custom behavior and return, otherwise defer to base
        if (elevationHighlighter != null && lineChartRenderer != null) {
            val screenPoint = lineChartRenderer.getPointAtX(x)
            val highlightPoint = elevationHighlighter.getValsForTouch(screenPoint.x, screenPoint.y)
            try {
                return Highlight(
                    highlightPoint.x.toFloat(),
                    highlightPoint.y.toFloat(),
                    screenPoint.x,
                    screenPoint.y,
                    0,
                    YAxis.AxisDependency.LEFT
                )
            } finally {
                // Returns the pooled MPPointD even if building the Highlight throws.
                MPPointD.recycleInstance(highlightPoint)
            }
        }

        return super.getHighlightByTouchPoint(x, y)
    }

    /**
     * During a long press, hasNoDragOffset and isFullyZoomedOut both report true, so the base
     * touch handling treats drags as highlight moves.
     */
    override fun hasNoDragOffset(): Boolean {
        if (longPress) return true
        return super.hasNoDragOffset()
    }

    override fun isFullyZoomedOut(): Boolean {
        if (longPress) return true
        return super.isFullyZoomedOut()
    }

    /**
     * Replaces the left-axis renderer with one that formats labels through the given formatter,
     * reusing the chart's left-axis transformer.
     */
    fun setCustomYAxisRenderer(elevationProfileChartFormatter: ElevationProfileFormatter) {
        val info = viewPortHandler
        val yAxis = axisLeft
        val leftRenderer = ElevationYAxisRenderer(
            elevationProfileChartFormatter,
            info,
            yAxis,
            mLeftAxisTransformer

        )
        rendererLeftYAxis = leftRenderer
    }
}
