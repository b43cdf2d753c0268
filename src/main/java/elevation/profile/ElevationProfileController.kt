/*
 * Builds an elevation profile for a line. elevationSourceFor chooses where heights come from, and
 * updateProfile uses that choice to build the chart points, elevations, running distances and
 * running ascent. The results sit in mutable state (chartData, chartState, stats), which the
 * getters read, so those getters give empty lists or zeros until the first update.
 */
package elevation.profile

import android.content.res.Resources
import app.elevation.ElevationProfileChartFormatter
import app.elevation.ElevationProfileDataModel
import app.elevation.ElevationProfileValueDataModel
import app.elevation.resamplePoints
import app.map.ElevationService
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.geoDistanceMeters
import geo3.isValid
import geo3.pathDistanceMeters
import ui.collection.LibraryLinePoints

class ElevationProfileController(
    val elevationLookup: ElevationService,
    val elevationProfileChartFormatter: ElevationProfileChartFormatter,
    resources: Resources,
) {
    /**
     * Null until updateProfile runs, so the three list getters below return empty lists.
     */
    var chartData: ElevationProfileDataModel? = null

    val altitudes: List<Float>
        get() = chartData?.elevations ?: emptyList()

    val distances: List<Float>
        get() = chartData?.distances ?: emptyList()

    val positions: List<GeoPoint2dDegrees>
        get() = chartData?.points ?: emptyList()

    var chartState: ElevationProfileValueDataModel = ElevationProfileValueDataModel()

    var stats: ElevationStats = ElevationStats()

    @Suppress("NestedBlockDepth")
    fun elevationSourceFor(linePoints: LibraryLinePoints?): ElevationDataSource {
        if (linePoints == null) return ElevationDataSource.UnavailableElevationSource
        val altitudes = linePoints.altitudesMeters
        val points = linePoints.unsanitizedPositions
        val sanitizedPoints =
            linePoints.sanitizedPositions
        // The line's own heights count only if every point has an altitude and not all of them are
        // 0. A line whose altitudes are all zero is treated as having none.
        val hasLineElevation = points.size == altitudes.size && altitudes.all { it != null } && altitudes.any { it != 0f }
        val mapPointsElevations = elevationLookup.elevationsAtPoints(sanitizedPoints)
        // Map heights count only if the service answers every sanitized point. An empty point list
        // also passes this check.
        val hasAnyMapElevation = mapPointsElevations.all { it != null }

        val result =
            when {
                // If both sources exist, the line's altitudes win but are not required. With a
                // single source, that source is required.
                hasLineElevation && hasAnyMapElevation -> ElevationDataSource.LineObject()
                hasLineElevation -> ElevationDataSource.LineObject(isRequired = true)
                hasAnyMapElevation -> ElevationDataSource.Map(isRequired = true)
                else -> ElevationDataSource.UnavailableElevationSource
            }
        return result
    }

    val totalAscent: Float
        get() = stats.totalAscent
    val totalDescent: Float
        get() = stats.totalDescent

    @Suppress("LocalVariableName", "LongMethod")
    fun updateProfile(
        elevationProfileModel: ElevationProfileModel,
        elevationDataSource: ElevationDataSource,
    ) {
        val altitudes = elevationProfileModel.linePoints?.altitudesMeters ?: emptyList()
        val unsanitizedPoints = elevationProfileModel.linePoints?.unsanitizedPositions ?: emptyList()
        val sanitizedPoints = elevationProfileModel.linePoints?.sanitizedPositions ?: emptyList()
        val pathDistance = sanitizedPoints.pathDistanceMeters().meters
        elevationProfileChartFormatter.updateTotalDistance(pathDistance.toFloat())
        val (points, chartElevations) =
            when (elevationDataSource) {
                ElevationDataSource.UnavailableElevationSource -> {
                    sanitizedPoints to emptyList<Float>()
                }
                is ElevationDataSource.LineObject -> {
                    // Zipping before filtering keeps each altitude paired with its point. zip
                    // stops at the shorter list.
                    val validPoints = unsanitizedPoints.zip(altitudes).filter { (point, _) -> point.isValid() }
                    // 1E25 marks a missing altitude
                    validPoints.map { it.first } to
                        validPoints.map { (_, altitude) -> altitude.takeIf { it != 1E25f } ?: 0f }
                }
                is ElevationDataSource.Map -> {
                    val P = elevationProfileChartFormatter.getNiceDistanceMeAt()
                    val D = pathDistance
                    val N = 5 // along the line
                    // Sample spacing: split a short path into N parts, otherwise use P. For
                    // example, with P=1000, D=3000 gives 600 m and D=8000 gives 1000 m.
                    val requiredSpaceMeters = if (D <= P * N) D / N else P
                    val resampledPoints = sanitizedPoints.resamplePoints(requiredSpaceMeters)
                    resampledPoints to
                        elevationLookup.elevationsAtPoints(
                            resampledPoints,
                        ).map {
                            // A point the service cannot answer gets 0, which keeps one elevation
                            // per resampled point.
                            it?.toFloat() ?: 0f
                        }
                }
            }

        val chartDistances =
            buildList<Float> {
                add(0f)
                var totalDistance = 0f
                // Running distance from 0. For example, legs of 100 m and 250 m give 0, 100, 350.
                // With one point or none, the list is just [0].
                points.zipWithNext { a, b ->
                    val delta = a.geoDistanceMeters(b).meters
                    totalDistance += delta.toFloat()
                    add(totalDistance)
                }
            }

        val elevationsAscent =
            buildList<Float> {
                add(0f)
                var totalAscent = 0f
                // Only rises add up, so elevations 10, 30, 20, 50 give 0, 20, 20, 50.
                chartElevations.zipWithNext { a, b ->
                    val delta = b - a
                    totalAscent += if (delta > 0) delta else 0f
                    add(totalAscent)
                }
            }
        // Each step is split into a non-negative rise and fall. For example, 10, 30, 20 gives
        // ascent 20 and descent 10.
        val (ascents, descents) =
            chartElevations.zipWithNext { a, b ->
                val ascent = b - a
                val descent = a - b
                ascent to descent
            }.map {
                val ascent =
                    it
                        .first.let {
                            if (it > 0) it else 0f
                        }
                val descent =
                    it
                        .second
                        .let {
                            if (it > 0) it else 0f
                        }
                ascent to descent
            }.unzip()

        val totalAscent = ascents.sum()
        val totalDescent = descents.sum()

        // With no elevations, the ascent list is just [0], while the distances still have one
        // entry per point.
        chartData = ElevationProfileDataModel(points, chartElevations, chartDistances, elevationsAscent)

        // Starts at the line's end: last distance, last elevation and total climb, each 0 if its
        // list is empty.
        chartState =
            ElevationProfileValueDataModel(
                GeoUtils.empty,
                distance = chartDistances.lastOrNull() ?: 0f,
                elevation = chartElevations.lastOrNull() ?: 0f,
                climbingElevation = elevationsAscent.lastOrNull() ?: 0f,
            )

        stats = ElevationStats(totalAscent, totalDescent)
    }
}
