/*
 * Builds the elevation chart data for a line and keeps it in profileData, viewState and stats,
 * which the getters read. resolveDataSource picks where elevations come from. updateProfile fills
 * all three fields from that source. The chart callbacks selectPoint and setVisibleRange then map
 * the chart's distances back to point indices. Until updateProfile runs, the getters return empty
 * lists or default values.
 */
package app.elevation

import android.content.res.Resources
import app.chart.hover.ElevationProfileChartSelectedValue
import app.chart.hover.ElevationProfileChartVisibleRange
import app.map.ElevationService
import com.garmin.chart.elevation.ChartPointModel
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.distanceTo
import geo3.pathDistanceMeters
import ui.collection.LibraryLinePoints
import ui.details.DataFieldAdapterModel
import kotlin.math.abs
import elevation.profile.ElevationProfileModel
import elevation.profile.ElevationDataSource

class ElevationProfileController(
    private val elevationLookup: ElevationService,
    private val elevationProfileChartFormatter: ElevationProfileChartFormatter,
    resources: Resources,
) {
    private val adapter = ElevationProfileAdapter(elevationProfileChartFormatter, resources)
    var profileData: ElevationProfileDataModel? = null
    var viewState = ElevationProfileValueDataModel()
    var stats = ElevationProfileDataStats()

    /**
     * Returns unavailable for a null model. The line's own altitudes are usable only when there is
     * one altitude per recorded position, none is null, and at least one is non-zero. The service
     * counts as usable only when it returns a value for every sanitized position.
     */
    fun resolveDataSource(model: LibraryLinePoints?): ElevationDataSource {
        model ?: return ElevationDataSource.UnavailableElevationSource

        // If every altitude is 0.0, the line's own altitudes count as missing.
        val canPlotWithoutResamplingPoints = model.altitudesMeters.let { altitudes ->
            altitudes.size == model.unsanitizedPositions.size &&
                altitudes.all { it != null } &&
                altitudes.any { it != 0.0f }
        }
        val canInterpolateAtPoints = elevationLookup.elevationsAtPoints(model.sanitizedPositions)
            .all { it != null }

        // Own altitudes plus full service coverage gives LineObject(). Own altitudes alone gives
        // LineObject(true). With neither, the result is unavailable. Service coverage alone gives
        // Map(true).
        return when {
            canPlotWithoutResamplingPoints && canInterpolateAtPoints -> ElevationDataSource.LineObject()

            canPlotWithoutResamplingPoints -> ElevationDataSource.LineObject(true)

            !canInterpolateAtPoints -> ElevationDataSource.UnavailableElevationSource

            else -> ElevationDataSource.Map(true)
        }
    }

    /**
     * Pairs each elevation with the cumulative distance at the same index. zip stops at the
     * shorter list, so the unavailable source, which has no elevations, yields no chart points.
     */
    fun getChartPoints() = profileData?.let { data ->
        data.elevations.zip(data.distances)
            .map { (elevation, distance) -> ChartPointModel(elevation, distance) }
    } ?: emptyList<ChartPointModel>()

    /**
     * The source decides both the elevation values and which positions the distances are measured
     * over. The three state fields are then replaced together.
     */
    fun updateProfile(
        model: ElevationProfileModel,
        source: ElevationDataSource,
    ) = with(model) {
        val elevationsMeters = linePoints?.altitudesMeters ?: emptyList()
        val allPoints = linePoints?.unsanitizedPositions ?: emptyList()
        var validPoints: List<GeoPoint2dDegrees> = linePoints?.sanitizedPositions ?: emptyList()

        val totalDistanceMeters = validPoints.pathDistanceMeters().inMeters
        elevationProfileChartFormatter.updateTotalDistance(totalDistanceMeters.toFloat())

        val elevations = when (source) {
            is ElevationDataSource.Map -> {
                val niceDistance = elevationProfileChartFormatter.getNiceDistanceMeAt()
                // Never sample coarser than a fifth of the whole path
                val separation = if (totalDistanceMeters > niceDistance * 5) niceDistance else totalDistanceMeters / 5
                val resampled = validPoints.resamplePoints(separationMeters = separation)
                // A sample without a service elevation becomes 0.0. validPoints is switched to the
                // resampled list, so distances are measured over the sampled points.
                elevationLookup.elevationsAtPoints(resampled)
                    .map { it?.toFloat() ?: 0.0f }
                    .also { validPoints = resampled }
            }
            is ElevationDataSource.LineObject -> {
                // Dropping invalid positions together with their altitude keeps each point paired
                // with its own elevation. zip also trims to the shorter list.
                val filtered = allPoints.zip(elevationsMeters)
                    .filter { (point, _) -> GeoUtils.isValid(point) }
                validPoints = filtered.map { (point, _) -> point }
                // The non-null assertion throws if a null altitude reaches this branch.
                // resolveDataSource picks LineObject only when no altitude is null.
                filtered.map { (_, knownElevation) ->
                    // 1.0E25 stands for a missing altitude
                    if (knownElevation == 1.0E25f) 0.0f else knownElevation!!
                }
            }
            ElevationDataSource.UnavailableElevationSource -> emptyList<Float>()
        }

        // Gives the cumulative distance at each point. For points 100 m and then 250 m apart, this
        // yields [0, 100, 350]. An empty path still yields [0.0].
        val distances = validPoints.zipWithNext().map { (a, b) ->
            (a distanceTo b).inMeters.toFloat()
        }.scan(0.0f) { acc, next -> acc + next }
        // Running total of ascent only. Elevations 10, 15, 12, 20 give [0, 5, 5, 13].
        val climbingElevations = elevations.zipWithNext().map { (prev, next) ->
            val delta = next - prev
            if (delta > 0.0f) delta else 0.0f
        }.scan(0.0f) { acc, next -> acc + next }

        profileData = ElevationProfileDataModel(
            points = validPoints,
            elevations = elevations,
            distances = distances,
            climbingElevations = climbingElevations,
        )

        // The initial view shows totals at the path's end and no selected position.
        viewState = ElevationProfileValueDataModel(
            point = GeoUtils.empty,
            elevation = elevations.lastOrNull() ?: 0.0f,
            distance = distances.lastOrNull() ?: 0.0f,
            climbingElevation = climbingElevations.lastOrNull() ?: 0.0f,
        )

        stats = ElevationProfileDataStats(
            maxElevation = elevations.maxOrNull() ?: 0.0f,
        )
    }

    /**
     * Returns the points from the start index through the end index, inclusive. A start below zero
     * or an end of zero or less, such as the -1 that setVisibleRange stores when a distance is not
     * found, gives an empty list.
     */
    fun getVisiblePoints(): List<GeoPoint2dDegrees> =
        if (viewState.highlightLinePointIndexStart >= 0 && viewState.highlightLinePointIndexEnd > 0) {
            profileData?.points?.subList(viewState.highlightLinePointIndexStart, viewState.highlightLinePointIndexEnd + 1)
                ?: emptyList()
        } else {
            emptyList()
        }

    fun getSelectedPoint() = viewState.point

    fun getDataFields(): List<DataFieldAdapterModel> =
        adapter.createDataFields(viewState, stats)

    /**
     * Any missing endpoint is replaced by GeoUtils.empty.
     */
    fun getEndPoints() = (profileData?.points?.firstOrNull() ?: GeoUtils.empty) to (profileData?.points?.lastOrNull() ?: GeoUtils.empty)

    fun selectPoint(selectedValue: ElevationProfileChartSelectedValue) {
        // Uses an exact Float match. The method returns without changes unless the chart reports a
        // distance taken from this list.
        val distanceToLowerPoint = (profileData?.distances?.indexOf(selectedValue.entryDistance) ?: -1)
            .takeIf { it != -1 } ?: return
        val distance = profileData?.distances?.get(distanceToLowerPoint) ?: 0.0f
        // If the highlight is at or past the matched entry, that entry is the lower point and the
        // next one is the upper point. Otherwise the previous entry is the lower point. Example:
        // with distances [0, 100, 350], entry 100 and highlight 160, the offset is 60, which is at
        // least 0. The lower index is 1, and the position moves 60 m from point 1 toward point 2.
        val lowerPoint = profileData?.points?.getOrNull(
            if ((selectedValue.highlightDistance - distance) >= 0.0f) distanceToLowerPoint else distanceToLowerPoint - 1
        ) ?: GeoUtils.empty
        val interpolatedPositionDistance = (selectedValue.highlightDistance - (profileData?.distances?.get(
            if ((selectedValue.highlightDistance - distance) >= 0.0f) distanceToLowerPoint else distanceToLowerPoint - 1
        ) ?: 0.0f))
        val interpolatedPosition = pointAtDistance(
            start = lowerPoint,
            end = (profileData?.points?.getOrNull(
                if ((selectedValue.highlightDistance - distance) >= 0.0f) distanceToLowerPoint + 1 else distanceToLowerPoint
            ) ?: GeoUtils.empty),
            distanceDeltaMeters = abs(interpolatedPositionDistance).toDouble()
        )
        val interpolatedElevationDelta = (selectedValue.highlightElevation - (profileData?.elevations?.getOrNull(
            if ((selectedValue.highlightDistance - distance) >= 0.0f) distanceToLowerPoint else distanceToLowerPoint - 1
        ) ?: 0.0f))
        // Adds the climb up to the lower point and any rise since it. A descent adds nothing.
        // Example: a climb of 5 at a lower point at 15 m, with a highlight at 18 m, gives 8.
        val interpolatedClimbingElevation = (profileData?.climbingElevations?.getOrNull(
            if ((selectedValue.highlightDistance - distance) >= 0.0f) distanceToLowerPoint else distanceToLowerPoint - 1
        ) ?: 0.0f) + interpolatedElevationDelta.takeIf { it >= 0.0f }.let { it ?: 0.0f }
        viewState = viewState.copy(
            point = interpolatedPosition,
            elevation = selectedValue.highlightElevation,
            distance = selectedValue.highlightDistance,
            climbingElevation = interpolatedClimbingElevation
        )
    }

    /**
     * Converts the visible start and end distances to point indices by exact match. A distance
     * that is not found stores -1.
     */
    fun setVisibleRange(range: ElevationProfileChartVisibleRange) {
        viewState = viewState.copy(
            highlightLinePointIndexStart = profileData?.distances?.indexOf(range.startEntryDistance) ?: -1,
            highlightLinePointIndexEnd = profileData?.distances?.indexOf(range.endEntryDistance) ?: -1,
        )
    }
}
