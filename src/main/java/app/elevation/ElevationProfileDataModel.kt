/*
 * Holds a computed profile as per-point positions, elevations, cumulative distances and cumulative
 * climb.
 */
package app.elevation

import geo3.GeoPoint2dDegrees

data class ElevationProfileDataModel(
    val points: List<GeoPoint2dDegrees>,
    val elevations: List<Float>,
    val distances: List<Float>,
    val climbingElevations: List<Float>,
)
