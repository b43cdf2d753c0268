/*
 * Turns one recorded line into chart state (entry list plus formatted statistics) for the pace,
 * elevation and speed charts, and maps chart ranges and selections back to map positions. Both
 * build methods first call updateProfile on the shared elevationDataManager and only then read its
 * positions, distances, altitudes and ascent totals, so those reads reflect the last profile
 * pushed. sliceByVisibleRange and getEntryAtValue locate an x value in the receiver entry list and
 * use that same index into positions, so they rely on the entries lining up one-to-one with the
 * positions of the most recent updateProfile.
 */
package elevation.profile

import app.activitysummary.ChartInfo
import app.activitysummary.ChartSelectionValue
import app.activitysummary.ChartState
import app.activitysummary.ChartVisibleRange
import app.activitysummary.XAxisOption
import android.content.Context
import com.garmin.explore.assets.Activity
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.github.mikephil.charting.data.Entry
import app.bearing.format.DistanceFormatter
import app.bearing.format.DurationFormatter
import app.bearing.format.ElevationFormatter
import app.bearing.format.chooseDisplayUnit
import formatting.PaceFormatter
import formatting.SpeedConverter
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import app.elevation.pointAtDistance
import library.getBounds
import app.talberen.TalbeRen
import ui.collection.LibraryLinePoints
import ui.compose.util.ChartType
import ui.settings.units.DistanceSystem
import ui.stringformat.SpeedFormatter
import units.Pace
import units.meters
import units.metersPerSecond
import java.util.Collections
import kotlin.math.abs

/**
 * Builds chart data for the pace, elevation and speed charts.
 *
 * Also slices the profile's positions by a visible chart range and looks up the
 * position for a selected chart value.
 */
class ElevationChartBuilder(
    private val elevationDataManager: ElevationProfileController,
    private val paceFormatter: PaceFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val speedFormatter: SpeedConverter,
    private val durationFormatter: DurationFormatter,
    private val elevationFormatter: ElevationFormatter,
    private val context: Context,
) {

    /**
     * Returns the positions between the entries at the start and the end of the visible range.
     */
    fun List<Entry>.sliceByVisibleRange(visibleRange: ChartVisibleRange): List<GeoPoint2dDegrees> {
        // indexOf uses exact float equality and returns the first match, so the range ends must be
        // x values taken from this same entry list.
        val sourceXValues = map { it.x }
        val points = elevationDataManager.positions
        var left = sourceXValues.indexOf(visibleRange.startEntryX)
        var right = sourceXValues.indexOf(visibleRange.endEntryX)

        // Return an empty list if either end was not found in the sampled graph
        if (left < 0 || right < 0) {
            return Collections.emptyList()
        }

        // subList's end index is exclusive
        right += 1
        // After the increment, left=2 and right=5 returns positions 2 through 5, which is four
        // points. The start entry must not come after the end entry, and right must stay within
        // positions; otherwise subList throws.
        return points.subList(left, right)
    }

    /**
     * Finds the closest point to the horizontal location on the map and gets the point at the latitude & longitude.
     */
    fun List<Entry>.getEntryAtValue(value: ChartSelectionValue): GeoPoint2dDegrees {
        val sourceXValues = map { it.x }
        val points = elevationDataManager.positions
        var left = sourceXValues.indexOf(value.xEntry)

        // Return early if value was not found in sampled graph
        if (left == -1) {
            // An x value that is not among the entries gives the empty point rather than a nearby
            // position.
            return GeoUtils.getEmpty()
        }

        val x0 = sourceXValues[left]

        // Point A is the entry at or to the left of the highlighted x value; point B is the one after it.
        if (!(value.xHighlight - x0 >= 0f)) {
            left--
        }

        // If left dropped to -1, xA falls back to 0 and pointA below becomes the empty point.
        val xA = sourceXValues.getOrNull(left) ?: 0f
        val length = value.xHighlight - xA

        val pointA = points.getOrNull(left) ?: GeoUtils.getEmpty()
        val pointB = points.getOrNull(left + 1) ?: GeoUtils.getEmpty()

        // The offset is the x gap in the chart's own x units. With the values above, a highlight
        // at 80 yields a point 80 along from position 0 toward position 1. abs keeps the offset
        // non-negative when xA fell back to 0.
        return pointAtDistance(pointA, pointB, abs(length).toDouble())
    }

    /**
     * Builds chart data for the given chart type from the current line data.
     * Returns null for chart types that are not built here or when there is no elevation data.
     */
    @Suppress("LongParameterList")
    fun buildChartData(
        chartType: ChartType,
        linePoints: LibraryLinePoints,
        talbeRen: TalbeRen?,
        lineData: LineData,
        distanceSystem: DistanceSystem,
        activity: Activity,
        xAxisOption: XAxisOption,
        elevationDataSource: ElevationDataSource,
    ): ChartState? {
        val configuredElevationSource = elevationDataManager.elevationSourceFor(linePoints)
        val elevationSource =
            if (elevationDataSource == ElevationDataSource.UnavailableElevationSource) {
                // UnavailableElevationSource acts as "no override": the source configured for
                // these points is used instead.
                configuredElevationSource
            } else {
                elevationDataSource
            }
        val bounds = linePoints.getBounds()
        val model = ElevationProfileModel(linePoints, bounds)
        // This must run before anything below reads distances or altitudes from the manager,
        // because those values come from the profile set here.
        elevationDataManager.updateProfile(model, elevationSource)
        // X-axis: seconds (time) or meters (distance)
        val xValues: List<Number> = when (xAxisOption) {
            XAxisOption.TimeXAxis -> toRelativeTimestamps(linePoints.timestamps)
            XAxisOption.DistanceXAxis -> elevationDataManager.distances
        }
        return when (chartType) {
            ChartType.PACE -> {
                // Zero paces are dropped together with their x values, so each pace keeps its own
                // x value.
                val allPaces = linePoints.segmentedLine.getPacesPerSegment().flatten()
                val paces = allPaces.filterNot { pace ->
                    pace == Pace(0.0)
                }
                // zip stops at the shorter list. For example, xValues [0, 10, 20] with paces [5,
                // 0, 6] give x values [0, 20] for paces [5, 6].
                val paceXValues = xValues.zip(allPaces).filterNot { (_, pace) ->
                    pace == Pace(0.0)
                }.map { it.first }

                // Each pace becomes seconds per display distance unit for the chosen distance
                // system; these values are both the chart y values and the source of the best
                // pace.
                val paceSeconds = paces.map { with(paceFormatter) { it.value.toPaceSeconds(distanceSystem) } }
                val values = paceXValues.zip(paceSeconds) { x, y ->
                    Entry(x.toFloat(), y)
                }

                // Average pace comes from the summary's duration and distance, not from the
                // sampled paces. A null summary formats zero duration over zero distance.
                val (overallAvgPaceTime, overallAvgPaceDistance) =
                    durationFormatter.formatPace(
                        (talbeRen?.duration ?: 0).toLong(),
                        talbeRen?.distance?.toDouble() ?: 0.0,
                        distanceSystem,
                    )

                val (graphAvgSpeedValue, graphAvgSpeedUnitName) =
                    speedFormatter.formatSpeed(
                        talbeRen?.averageSpeed?.toDouble() ?: 0.0,
                        distanceSystem,
                        SpeedFormatter.SpeedDecimalFormat.OneDecimal,
                    )

                // The stored maximum speed is used when it is below the limit; otherwise the
                // highest sampled speed, with the 1e25 placeholder shown as zero.
                val statsMaxSpeed = lineData.statsPart.maxSpeed
                // max() throws if the line has no speed samples.
                var maxSpeed = linePoints.segmentedLine.getSpeedsPerSegment().flatten().max()
                if (statsMaxSpeed < 1e21) {
                    // For example, a stored maximum of 12.5 replaces the sampled maximum with 12.5
                    // m/s.
                    maxSpeed = statsMaxSpeed.metersPerSecond
                } else if (maxSpeed == 1e25f.metersPerSecond) {
                    maxSpeed = 0f.metersPerSecond
                }
                // Only the number is kept; the speed unit label comes from the average speed
                // formatting.
                val maxSpeedValue =
                    speedFormatter.formatSpeed(
                        maxSpeed.value,
                        distanceSystem,
                        SpeedFormatter.SpeedDecimalFormat.OneDecimal,
                    ).first

                ChartState(
                    chartEntries = values,
                    chartType = ChartType.PACE,
                    chartInfo = ChartInfo.PaceInfo(
                        formattedAvgPace = overallAvgPaceTime,
                        formattedBestPace = paceFormatter.formatPace(paceSeconds.min()),
                        formattedMaxSpeed = maxSpeedValue,
                        formattedAvgSpeed = graphAvgSpeedValue,
                        paceUnitString = overallAvgPaceDistance,
                        speedUnitString = graphAvgSpeedUnitName,
                    ),
                )
            }
            ChartType.ELEVATION -> {
                // This list holds the manager's altitudes, despite its name.
                val distances = elevationDataManager.altitudes

                if (distances.isEmpty()) {
                    // No altitude samples means there is no elevation chart.
                    return null
                }

                val totalAscentAndUnit = elevationFormatter.elevationAndUnit(
                    lineData.statsPart.totalAscent.meters,
                    distanceSystem,
                    activity,
                )
                val totalAscent = "${totalAscentAndUnit.first} ${totalAscentAndUnit.second}"

                val totalDescentAndUnit = elevationFormatter.elevationAndUnit(
                    lineData.statsPart.totalDescent.meters,
                    distanceSystem,
                    activity,
                )
                val totalDescent = "${totalDescentAndUnit.first} ${totalDescentAndUnit.second}"

                val maxElevation = lineData.statsPart.maxElevation.meters

                // A stored maximum of exactly 0 m counts as missing, and the largest sampled
                // altitude is shown instead. For example, a stored 0 with altitudes [120, 340,
                // 210] shows 340 m.
                val maxElevationAndUnit =
                    if (maxElevation != 0.0.meters) {
                        elevationFormatter.elevationAndUnit(
                            maxElevation,
                            distanceSystem,
                            activity,
                        )
                    } else {
                        elevationFormatter.elevationAndUnit(
                            distances.maxOrNull()?.meters,
                            distanceSystem,
                            activity,
                        )
                    }
                val maxElevationStr = "${maxElevationAndUnit.first} ${maxElevationAndUnit.second}"

                val minElevation = lineData.statsPart.minElevation.meters

                // Same fallback as the maximum: a stored 0 m minimum, even a real one, is replaced
                // by the smallest sampled altitude.
                val minElevationAndUnit =
                    if (minElevation != 0.0.meters) {
                        elevationFormatter.elevationAndUnit(
                            minElevation,
                            distanceSystem,
                            activity,
                        )
                    } else {
                        elevationFormatter.elevationAndUnit(
                            distances.minOrNull()?.meters,
                            distanceSystem,
                            activity,
                        )
                    }
                val minElevationStr = "${minElevationAndUnit.first} ${minElevationAndUnit.second}"

                // The x values follow the chosen axis (time or distance), while grades are always
                // computed against the manager's distances.
                ChartState(
                    chartEntries = ElevationSegmenter.buildGradientSegments(
                        xValues,
                        distances,
                        elevationDataManager.distances,
                        context,
                    ),
                    chartType = ChartType.ELEVATION,
                    chartInfo = ChartInfo.ElevationInfo(
                        formattedTotalAscent = totalAscent,
                        formattedTotalDescent = totalDescent,
                        formattedMinElevation = minElevationStr,
                        formattedMaxElevation = maxElevationStr,
                        bestDataSource = configuredElevationSource,
                    ),
                )
            }
            ChartType.SPEED -> {
                val speeds = linePoints.segmentedLine.getSpeedsPerSegment().flatten()
                val speedValues = speeds.map { speed ->
                    with(speedFormatter) { speed.value.toSpeedUnits(distanceSystem) }
                }
                // One entry per speed sample. zip drops any samples beyond the shorter list.
                val values = xValues.zip(speedValues) { x, y ->
                    Entry(x.toFloat(), y)
                }

                val avgSpeed = speedFormatter.formatSpeed(
                    talbeRen?.averageSpeed?.toDouble() ?: 0.0,
                    distanceSystem,
                    SpeedFormatter.SpeedDecimalFormat.OneDecimal,
                )

                // max() throws if there are no speed samples.
                val maxSpeedAndUnit = speedFormatter.formatSpeed(
                    speeds.max().value,
                    distanceSystem,
                    SpeedFormatter.SpeedDecimalFormat.OneDecimal,
                )

                ChartState(
                    chartEntries = values,
                    chartType = ChartType.SPEED,
                    chartInfo = ChartInfo.SpeedInfo(
                        formattedMaxSpeed = maxSpeedAndUnit.first,
                        formattedAvgSpeed = avgSpeed.first,
                        formattedUnit = avgSpeed.second,
                    ),
                )
            }
            // These chart types return null from this method.
            ChartType.HEART_RATE, ChartType.HR_ZONES -> null
        }
    }

    /**
     * Builds elevation-specific chart data with ascent/descent stats.
     */
    fun buildElevationChartData(
        linePoints: LibraryLinePoints,
        distanceSystem: DistanceSystem,
    ): ChartState? {
        // This path has no override and always uses the source configured for these points.
        val elevationDataSource = elevationDataManager.elevationSourceFor(linePoints)
        val model = ElevationProfileModel(linePoints, linePoints.getBounds())
        elevationDataManager.updateProfile(model, elevationDataSource)
        // Totals are read right after updateProfile, so they describe this line. They are
        // formatted as distances, with the display unit picked from each value's size.
        val totalAscent = elevationDataManager.totalAscent.toDouble()
        val totalAscentValue = distanceFormatter.formatWithUnitName(
            totalAscent,
            distanceSystem.chooseDisplayUnit(totalAscent),
        )
        val totalDescent = elevationDataManager.totalDescent.toDouble()
        val totalDescentValue = distanceFormatter.formatWithUnitName(
            totalDescent,
            distanceSystem.chooseDisplayUnit(totalDescent),
        )

        val distances = elevationDataManager.altitudes

        if (distances.isEmpty()) {
            // The totals above are computed even when this returns null.
            return null
        }

        // This list holds the manager's distances, despite its name. It is passed both as x values
        // and as distances, so this chart always has a distance x-axis.
        val altitudes = elevationDataManager.distances
        val elevationEntries =
            ElevationSegmenter.buildGradientSegments(altitudes, distances, altitudes, context)

        return ChartState(
            chartEntries = elevationEntries,
            chartType = ChartType.ELEVATION,
            chartInfo = ChartInfo.ElevationInfo(
                formattedTotalAscent = totalAscentValue,
                formattedTotalDescent = totalDescentValue,
                bestDataSource = elevationDataSource,
            ),
        )
    }

    // Converts a list of timestamps to the time elapsed since the first timestamp,
    // producing a 0-based x-axis for the time-based chart.
    private fun toRelativeTimestamps(timestamps: List<UInt>): List<Long> {
        // An empty timestamp list gives an empty x-axis. For example, [1000, 1005, 1012] becomes
        // [0, 5, 12]. The subtraction is unsigned, so a timestamp earlier than the first wraps to
        // a large value instead of going negative.
        val startTimestamp = timestamps.firstOrNull() ?: return emptyList()
        return timestamps.map { timestamp ->
            (timestamp - startTimestamp).toLong()
        }
    }

    // Get the scaling of a desired unit of measurement
    fun ChartType.getPaceScaleFactor(
        distanceSystem: DistanceSystem,
        distance: Float,
        duration: Int,
    ): Float {
        // x is the reference length in meters (100 for metric and nautical, 160.934 for US
        // systems). y is the distance in meters for metric, and converted to feet for the US
        // systems.
        val (x, y) = when (distanceSystem) { // units of measurement
            DistanceSystem.METRIC, DistanceSystem.NAUTICAL ->
                100.0.meters.inMeters.toFloat() to
                    distance.meters.inMeters.toFloat()
            // US & NAUTICAL_US are based on miles and feet
            DistanceSystem.US, DistanceSystem.NAUTICAL_US ->
                160.934.meters.inMeters.toFloat() to
                    (distance.meters.inMeters * 3.280839895013123).toFloat()
        }

        // equation: (x unit / y unit) * set duration / y distance = x unit / duration
        return when (this) {
            // For metric with distance 500 and duration 120, this gives 120 × 100 / 500 = 24. A
            // zero distance produces an infinite or NaN float instead of throwing.
            ChartType.PACE, ChartType.SPEED -> duration * x / y
            // Elevation ignores duration and distance and returns only the reference length, for
            // example 100 for metric.
            ChartType.ELEVATION -> x
            else -> 1f
        }
    }

    companion object
}
