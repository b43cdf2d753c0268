/*
 * Describes a line to draw: its id, a style of widths and packed ARGB colors, a depth defaulting
 * to 0, and a WGS84 default coordinate system.
 */
package app.map

import androidx.annotation.ColorInt
import geomath.GeoCoordinateSystem

data class MapLineInfo(
        val lineId: Int,
        val style: Style,
        val depth: Int = 0,
        val coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84,
) {

    data class Style(
            val width: Float,
            val borderWidth: Float,
            @ColorInt val color: Int,
            @ColorInt val borderColor: Int,
    )
}
