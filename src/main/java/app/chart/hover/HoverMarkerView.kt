/*
 * Places and fills a chart hover marker whose layout holds the hover_value text view, using the
 * chart library's usual order of refreshContent, which sets the text, followed by draw, which
 * positions it. For distance hover the marker is centred on the touch x and sits just above
 * topLabelBottom. For elevation hover it sits left of leftLabelEnd, centred on the touch y. Both
 * offsets start at zero until assigned.
 */
package app.chart.hover

import com.garmin.android.apps.explore.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.garmin.chart.elevation.HoverType
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

@SuppressLint("ViewConstructor")
class HoverMarkerView(context:Context, layoutID:Int, val markerValueFormatter: HoverValueFormatter, val hoverType : HoverType): MarkerView(context, layoutID) {

    internal var leftLabelEnd:Float = 0F
    internal var topLabelBottom:Float = 0F
    private val hoverValueView:TextView = this.findViewById<TextView>(R.id.hover_value)!!

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        var x = 0F
        var y = 0F
        when(hoverType) {
            HoverType.Distance -> {
                if (posX.isNaN()) return
                // Centres the marker on the touch point: posX 100 with width 40 gives x 60.
                x = posX - (width / 2F)
                // Keep the marker from running past the right edge of the canvas
                val maxX = (canvas.width - width).toFloat()
                if(x > maxX) {
                    x = maxX
                }
                // The marker's bottom edge lands on topLabelBottom, clamped so it never starts
                // above the canvas top.
                y = topLabelBottom - height
                if(y < 0){
                    y = 0F
                }
            }
            HoverType.Elevation -> {
                // The right edge aligns with leftLabelEnd, clamped at the left canvas edge.
                x = leftLabelEnd - width
                if(x < 0){
                    x = 0F
                }
                y = posY - (height / 2)
            }
        }
        super.draw(canvas, x, y)
    }

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        when(hoverType) {
            HoverType.Distance ->
                setValue(markerValueFormatter.formatValue(context, highlight.x))
            HoverType.Elevation ->
                setValue(markerValueFormatter.formatValue(context, highlight.y))
        }
        super.refreshContent(entry, highlight)
    }

    private fun setValue(value: String){
        hoverValueView.text = value
    }

}
