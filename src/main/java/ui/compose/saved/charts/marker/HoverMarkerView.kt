package ui.compose.saved.charts.marker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.garmin.android.apps.explore.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import formatting.MetricsFormatter

/**
 * A saved-tab chart marker: the intersection dot centred on the highlighted point, or the
 * highlighted value with its unit just above it. A null hover type draws nothing.
 */
@SuppressLint("ViewConstructor")
class HoverMarkerView(
    context: Context,
    layoutID: Int,
    private val chartValueFormatter: MetricsFormatter,
    private val hoverType: HoverType?
) : MarkerView(context, layoutID) {

    private val hoverValueView: TextView? = findViewById(R.id.hover_value)

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        when (hoverType) {
            HoverType.Pace -> hoverValueView?.text = chartValueFormatter.formatPaceWithUnit(highlight.y)
            HoverType.Speed -> hoverValueView?.text = chartValueFormatter.formatSpeedWithUnit(highlight.y)
            HoverType.Elevation -> hoverValueView?.text = chartValueFormatter.formatElevationWithUnit(highlight.y)
            HoverType.IntersectionDot, null -> Unit
        }
        super.refreshContent(entry, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        if (hoverType == null || posX.isNaN()) return
        val x: Float
        val y: Float
        if (hoverType == HoverType.IntersectionDot) {
            x = posX - width / 2F
            y = posY - height / 2F
        } else {
            // Centred above the point, kept inside the canvas.
            x = (posX - width / 2F).coerceIn(0F, maxOf(0F, (canvas.width - width).toFloat()))
            y = maxOf(0F, posY - height)
        }
        super.draw(canvas, x, y)
    }
}
