/*
 * Supplies line styles: four fixed styles, styles picked from a line colour with a hunt-line flag,
 * and segment styles built from index ranges and a base style.
 */
package app.map

import com.garmin.explore.assets.LineColor
import geo3.PolylineStyle

interface MapLineStyleManager {
    val defaultStyle: MapLineInfo.Style
    val hiddenStyle: MapLineInfo.Style
    val selectedStyle: MapLineInfo.Style
    val huntStyle: MapLineInfo.Style

    fun getHuntLineStyle(lineColor: LineColor, isHuntLine: Boolean): MapLineInfo.Style
    fun getLineStyle(lineColor: LineColor): MapLineInfo.Style
    fun buildSegments(ranges: List<IntRange>, lineStyle: MapLineInfo.Style): List<PolylineStyle>
}
