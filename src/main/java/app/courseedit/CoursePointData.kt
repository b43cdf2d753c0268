/*
 * Holds one course point: its position in degrees, an optional name and symbol, and its
 * CoursePoint type.
 */
package app.courseedit

import com.garmin.explore.assets.Symbol
import com.garmin.fit.CoursePoint
import geo3.GeoPoint2dDegrees

data class CoursePointData(
    val coordinates: GeoPoint2dDegrees,
    val name: String?,
    val symbol: Symbol?,
    val pointType: CoursePoint,
)
