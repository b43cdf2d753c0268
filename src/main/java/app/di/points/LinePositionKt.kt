/*
 * Maps a point's position on a line (start, middle or end) to a map atlas symbol and to a Symbol
 * icon value, and formats a coordinate as display text.
 */
package app.di.points

import app.bearing.format.CoordinateFormatter
import com.garmin.explore.assets.Symbol
import com.garmin.mapengine.MapAnnotationAtlasSymbol
import display.assets.iconRes
import geo3.GeoPoint2dDegrees
import geomath.GeoDatum
import ui.details.point.LinePosition
import ui.settings.units.CoordinateFormat

fun toSymbol(linePosition: LinePosition): MapAnnotationAtlasSymbol {
    return when (linePosition) {
        LinePosition.START -> MapAnnotationAtlasSymbol.LINE_NODE_START
        LinePosition.END -> MapAnnotationAtlasSymbol.LINE_NODE_END
        LinePosition.MIDDLE -> MapAnnotationAtlasSymbol.LINE_NODE
    }
}

/**
 * Despite its name it returns the Int iconRes of a Symbol: green circle for the start, red circle
 * for the end, violet buoy for middle points.
 */
fun toColor(linePosition: LinePosition): Int {
    return when (linePosition) {
        LinePosition.START -> Symbol.GREEN_CIRCLE.iconRes
        LinePosition.END -> Symbol.RED_CIRCLE.iconRes
        LinePosition.MIDDLE -> Symbol.BUOY_VIOLET.iconRes
    }
}

fun formatCoordinate(coordinateFormatter: CoordinateFormatter,
                     geoPoint: GeoPoint2dDegrees,
                     format: CoordinateFormat,
                     geoDatum: GeoDatum): String =
    with(coordinateFormatter) {
        // Formats the point with the given format and datum, then applies the formatter's
        // formatWhitespace to that result.
        formatPoint(point = geoPoint, format = format, datum = geoDatum).formatWhitespace()
    }
