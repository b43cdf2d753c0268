/*
 * Computes positions along a path by moving a set number of meters along the bearing from one
 * point toward another, and densifies a polyline so that no step is longer than the given
 * separation. Distances are converted from meters to kilometers before they are passed to
 * GeoUtils.destination.
 */
package app.elevation

import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.bearingBetween
import geo3.distanceTo
import qs.meters
import kotlin.math.ceil

fun pointAtDistance(start: GeoPoint2dDegrees, end: GeoPoint2dDegrees, distanceDeltaMeters: Double): GeoPoint2dDegrees {
    val direction = start.bearingBetween(end).inDegrees
    val distance = distanceDeltaMeters.meters.inKilometers
    return GeoUtils.destination(start, direction, distance)
}

fun Iterable<GeoPoint2dDegrees>.resamplePoints(separationMeters: Double): List<GeoPoint2dDegrees> {
    val separation = separationMeters.meters.inKilometers
    // The input must not be empty, because first() throws on an empty iterable.
    val sampled = mutableListOf<GeoPoint2dDegrees>(this.first())
    val segments = this.zipWithNext()

    segments.forEach { (start, end) ->
        val distance = (start distanceTo end).inKilometers
        // Example: a 2.5 km segment with a 1 km separation gives 3 parts of about 0.833 km each,
        // so 2 interior points are added before the end point.
        val segmentCount = ceil(distance / separation).toInt()

        // Split long segments into equal parts no longer than the separation
        if (segmentCount > 1) {
            val segmentLength = distance / segmentCount
            val direction = start.bearingBetween(end).inDegrees
            (1 until segmentCount).forEach { i ->
                sampled += GeoUtils.destination(start, direction, i * segmentLength)
            }
        }
        sampled += end
    }
    return sampled
}
