/*
 * Immutable record of a point, three floats and a start/end index pair; every field defaults, to
 * GeoUtils.empty and zeros.
 */
package app.elevation

import geo3.GeoPoint2dDegrees
import geo3.GeoUtils

data class ElevationProfileValueDataModel(
    val point: GeoPoint2dDegrees = GeoUtils.empty,
    val elevation: Float = 0F,
    val distance: Float = 0F,
    val climbingElevation: Float = 0F,
    val highlightLinePointIndexStart: Int = 0,
    val highlightLinePointIndexEnd: Int = 0
)
