/*
 * Turns a course into running distance totals in metres, starting at 0. Totals come either from
 * point ids resolved to coordinates or from each segment's own point list.
 */
package app.courseedit

import app.sync.model.toCoordinate
import geo3.GeoUtils
import geo3.geoDistanceMeters
import geo3.pathDistanceMeters
import geo3.toGeoPoint2dDegrees
import ui.lineedit.CourseSegment

fun cumulativeDistancesByIds(ids: List<Long>): List<Float> {

    // Invalid coordinates are dropped before pairing, so a leg joins the nearest valid neighbours.
    // With fewer than two valid points the result is just [0].
    val coordinates = ids
        .map { id -> id.toCoordinate() }
        .filter { coordinate -> GeoUtils.isValid(coordinate) }

    val legDistanceMetres = coordinates
        .zipWithNext { a, b -> a.geoDistanceMeters(b).inMeters.toFloat() }

    // Legs of 100 and 50 give [0, 100, 150].
    val cumulativeMetres = legDistanceMetres.runningFold(0.0F) { sum, leg -> sum + leg }

    return cumulativeMetres
}

fun cumulativeDistancesBySegments(segments: List<CourseSegment>): List<Float> {
    // A segment with null points counts as 0 m but still adds an entry, so the result has
    // segments.size + 1 values.
    val segmentLengthsMetres = segments.map { segment ->
        segment.genericPoints?.let { points ->
            points.map { it.toGeoPoint2dDegrees() }.pathDistanceMeters().inMeters.toFloat()
        } ?: 0f
    }

    val cumulativeMetres = segmentLengthsMetres.runningFold(0.0F) { sum, leg -> sum + leg }
    return cumulativeMetres
}
