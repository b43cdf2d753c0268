/*
 * Bundles one line point's model, named points, course segments and a coordinate-editability flag.
 */
package app.di.points

import geo3.GeoPoint2dDegrees
import ui.details.point.LinePointModel
import ui.lineedit.CourseSegment

data class PointInfo(
    val namedPoints: List<GeoPoint2dDegrees>,
    val linePointModel: LinePointModel,
    val isCoordinateEditable: Boolean,
    val courseSegments: List<CourseSegment>
)
