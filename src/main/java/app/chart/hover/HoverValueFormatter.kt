/*
 * Turns a raw chart value into the text a hover marker shows.
 */
package app.chart.hover

import android.content.Context

interface HoverValueFormatter {
    fun formatValue(context: Context, value: Float):String
}
