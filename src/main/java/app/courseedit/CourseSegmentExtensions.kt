/*
 * Builds one float per point of a segment, in point order, from the segment's elevations converted
 * through MapSource and Distance.
 */
package app.courseedit

import geo3.MapSource
import geomath.ParcelableGeoPoint2d
import qs.Distance
import ui.lineedit.CourseSegment

fun CourseSegment.toPointDistances(): List<Float> {
    // Without genericPoints, only the start and end points are used.
    val points: Iterable<ParcelableGeoPoint2d> = this.genericPoints ?: listOf(this.startPoint, this.endPoint)
    var index = 0
    val pointDistances = this.elevations?.map { (Distance.value(MapSource.toLength(it)) * 1.0).toFloat() }
        ?: listOf(1e25f, 1e25f)
    // Points without a matching entry fall back to 1e25f.
    return points.map { pointDistances.getOrNull(index++) ?: 1e25f }
}
