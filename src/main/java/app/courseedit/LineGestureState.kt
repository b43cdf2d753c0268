/*
 * Immutable snapshot of line-edit gesture state: named points, course segments, routing mode,
 * selection and the point under edit. Its defaults describe an empty, unselected, editable line in
 * WGS84 with calculated routing.
 */
package app.courseedit

import com.garmin.sync.RoutingMode
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import ui.lineedit.CourseSegment
import ui.lineedit.LineEditPoint

data class LineGestureState(
    val namedPoints: List<LineEditPoint> = listOf(),
    val coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84,
    val courseSegments: List<CourseSegment> = listOf(),
    val routingMode: RoutingMode = RoutingMode.Calculated,
    val selectedIndex: Int? = null,
    val originalEditedPoint: LineEditPoint? = null,
    val editedPoint: ParcelableGeoPoint2d? = null,
    val isNormalEditOperationAllowed: Boolean = true,
)
