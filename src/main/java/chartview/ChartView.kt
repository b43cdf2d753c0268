package chartview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import app.chart.hover.ElevationProfileFormatter
import app.chart.hover.ElevationYAxisRenderer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import formatting.MetricsFormatter

/**
 * The saved tab's line chart: draws several markers at each highlight, keeps the chart still while a
 * long press moves the highlight, and can switch highlighting on and off for all its data sets.
 */
class ChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LineChart(context, attrs) {

    /**
     * Replaces the base chart's single marker; every entry draws at each highlight, in list order.
     */
    private var markers: List<MarkerView> = emptyList()

    /**
     * While true, hasNoDragOffset and isFullyZoomedOut both report true, so a drag moves the
     * highlight instead of panning.
     */
    private var longPress = false

    fun setMarkers(markers: List<MarkerView>) {
        this.markers = markers
    }

    fun isLongPressActive(): Boolean = longPress

    fun setLongPress(longPress: Boolean) {
        this.longPress = longPress
    }

    /**
     * The first current highlight, or null when nothing is highlighted.
     */
    fun getHighlightedValue(): Highlight? = highlighted?.firstOrNull()

    /**
     * Turns highlighting on or off for every data set and for taps and drags on the chart.
     */
    fun setHighlightEnabled(enabled: Boolean) {
        data?.dataSets?.forEach { (it as? LineDataSet)?.isHighlightEnabled = enabled }
        isHighlightPerTapEnabled = enabled
        isHighlightPerDragEnabled = enabled
    }

    override fun drawMarkers(canvas: Canvas) {
        if (markers.isEmpty() || !isDrawMarkersEnabled || !valuesToHighlight()) return
        for (highlight in mIndicesToHighlight) {
            val set = mData.getDataSetByIndex(highlight.dataSetIndex) as ILineDataSet
            val e = mData.getEntryForHighlight(highlight) ?: continue
            // Entries past the animation phase are not drawn.
            if (set.getEntryIndex(e) > set.entryCount * mAnimator.phaseX) continue
            markers.forEach { marker ->
                marker.refreshContent(e, highlight)
                marker.draw(canvas, highlight.drawX, highlight.drawY)
            }
        }
    }

    override fun hasNoDragOffset(): Boolean {
        if (longPress) return true
        return super.hasNoDragOffset()
    }

    override fun isFullyZoomedOut(): Boolean {
        if (longPress) return true
        return super.isFullyZoomedOut()
    }

    /**
     * Left axis labels round to whole display units (metres or feet) and carry the unit on the top
     * label, sharing the viewport and left transformer so they line up with the plotted data.
     */
    fun setCustomYAxisRenderer(chartValueFormatter: MetricsFormatter) {
        val formatter = object : ElevationProfileFormatter {
            override val scale: Float
                get() = chartValueFormatter.getUnitFactor()

            override fun formatDistance(distanceMeters: Float, showUnit: Boolean): String =
                chartValueFormatter.formatDistance(distanceMeters, distanceMeters)

            override fun formatElevation(elevationMeters: Float, showUnit: Boolean): String =
                if (showUnit) chartValueFormatter.formatElevationWithUnit(elevationMeters)
                else chartValueFormatter.formatElevation(elevationMeters)
        }
        rendererLeftYAxis = ElevationYAxisRenderer(formatter, viewPortHandler, axisLeft, mLeftAxisTransformer)
    }
}
