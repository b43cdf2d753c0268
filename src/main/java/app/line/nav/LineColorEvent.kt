/*
 * Sealed event type whose only case, Color, carries the chosen LineColor.
 */
package app.line.nav

import com.garmin.explore.assets.LineColor

sealed class LineColorEvent {
    data class Color(val lineColor: LineColor) : LineColorEvent()
}
