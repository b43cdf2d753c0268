/*
 * Builds point views and statistics for stored library lines, and holds the slicing helpers that
 * LibraryLinePoints uses. forLineType and forModel pick a LibraryLinePoints kind from the line's
 * type and fall back to empty points. statisticsFor builds on forModel and prefers stored stats
 * over values worked out from the points and timestamps. The private range helpers clamp slices
 * and pad short ones to two values, and the LibraryLineUtils object forwards to them.
 */
package library

import app.settings3.subListSafe
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.garmin.sync.RoutingMode
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.mbrOf
import geo3.pathDistanceMeters
import geomath.GeoCoordinateSystem
import qs.Distance
import units.Duration
import ui.collection.LibraryLinePoints
import ui.collection.LibraryObjectModel.LibraryLineModel
import java.util.Date
import java.util.concurrent.TimeUnit

private val epoch = Date(0)
val maxValue = 0xFFFF

/**
 * Turns straight routing modes into calculated ones where the matching course segment has more than two points.
 *
 * Returns a new list
 */
private fun adjustRoutingModes(routingModes: List<RoutingMode>, courseSegments: List<List<GeoPoint2dDegrees>>): List<RoutingMode> {
    // A segment that is missing counts as size 0. For example, modes [Straight, Straight,
    // Calculated] with segment sizes [3, 2] give [Calculated, Straight, Calculated].
    return routingModes.mapIndexed { index, mode ->
        when (mode) {
            RoutingMode.Straight -> if (courseSegments.getOrNull(index)?.size ?: 0 > 2) RoutingMode.Calculated else RoutingMode.Straight
            RoutingMode.Calculated -> mode
        }
    }
}

/**
 * Returns the [start]..[end] sub list of [floats]; if it holds at most one value, returns the values at [start]
 * and at the clamped end instead, with 1e25 for missing ones.
 */
private fun floatRange(floats: List<Float>, start: Int, end: Int): List<Float> {
    // The end is clamped to the last index. Example: for [1, 2, 3] with start 2 and end 5, safeEnd
    // is 2, so a slice of at most one value becomes [3, 3].
    val safeEnd = floats.lastIndex.coerceAtMost(end)
    return floats.subListSafe(start, end).let {
        if (it.size <= 1) {
            listOf(floats.getOrNull(start) ?: 1e25f, floats.getOrNull(safeEnd) ?: 1e25f)
        } else {
            it
        }
    }
}


/**
 * Returns the [start]..[end] sub list of [segments]; if it holds at most one point, returns the points at [start]
 * and at the clamped end instead, or an empty list if either is missing.
 */
private fun segmentRange(segments: List<GeoPoint2dDegrees>, start: Int, end: Int): List<GeoPoint2dDegrees> {
    // Unlike floatRange, the end is clamped to end + 1, so a one-point slice is paired with the
    // point after it. Example: with five points, start 3 and end 4 give safeEnd 4, which yields
    // points 3 and 4.
    val safeEnd = segments.lastIndex.coerceAtMost(end + 1)
    return segments.subListSafe(start, end).let {
        if (it.size <= 1) {
            listOfNotNull(
                segments.getOrNull(start),
                segments.getOrNull(safeEnd)
            ).let {
                // With fewer than two points the result is empty, so callers never get a one-point
                // line.
                if (it.size < 2) emptyList() else it
            }
        } else {
            it
        }
    }
}

/**
 * Uses the coordinate system of the first position, or WGS84 when there are no positions.
 */
fun LibraryLinePoints.getGeoSystem(): GeoCoordinateSystem = segmentedLine.positions.firstOrNull()?.coordinateSystem ?: GeoCoordinateSystem.WGS84

/**
 * Only the Named and GenericAndNamed kinds count named positions; every other kind reports 0.
 */
fun LibraryLinePoints.pointCount(): Int = when (this) {
    is LibraryLinePoints.Named -> namedPositions.size
    is LibraryLinePoints.GenericAndNamed -> namedPositions.size
    else -> 0
}

fun LibraryLinePoints.getBounds(): GeoRect2? {
    val startFlags = segmentedLine.positions
    // A single position gives a rectangle whose two corners are that same point.
    return if (startFlags.isEmpty()) null
    else if (startFlags.size == 1) GeoRect2(startFlags.first(), startFlags.first())
    else startFlags.mbrOf()
}

/**
 * A LineType not listed, or a create call that returns null, ends in EmptyPoints.
 */
fun LineType.forLineType(data: LineData): LibraryLinePoints {
    return when (this) {
        LineType.ROUTE -> LibraryLinePoints.Named.create(data)
        LineType.COURSE -> LibraryLinePoints.GenericAndNamed.create(data)
        LineType.TRACK -> LibraryLinePoints.Generic.create(data)
        LineType.ACTIVITY -> LibraryLinePoints.Generic.create(data)
        else -> null
    } ?: LibraryLinePoints.EmptyPoints()
}


/**
 * Uses the same mapping as forLineType, keyed on the model subtype instead of a LineType.
 */
fun LibraryLineModel.forModel(data: LineData): LibraryLinePoints {
    return when (this) {
        is LibraryLineModel.Route -> LibraryLinePoints.Named.create(data)
        is LibraryLineModel.Course -> LibraryLinePoints.GenericAndNamed.create(data)
        is LibraryLineModel.Track,
        is LibraryLineModel.Activity -> LibraryLinePoints.Generic.create(data)
    } ?: LibraryLinePoints.EmptyPoints()
}

fun LibraryLineModel.statisticsFor(data: LineData): LibraryLineStatistics {
    val points = forModel(data)

    val stats = data.statsPart
    // A stored distance of 1e25f or an elapsed time of -1 is treated the same as an absent field.
    val hasStats = stats.hasDistance() && stats.distance != 1e25f
    val hasElapsedTime = stats.hasElapsedTime() && stats.elapsedTime != -1

    val timeRange = data.pointsPart.timestampsList
    val startTimeSeconds = timeRange.firstOrNull()
    val endTimeSeconds = timeRange.lastOrNull()

    // The fallback adds up the path length of each segment on its own, so the gap between the end
    // of one segment and the start of the next is not counted.
    val totalDistance =
        if (hasStats) Distance(stats.distance.toDouble())
        else Distance(points.segmentedLine.getPositionsPerSegment().map { it.pathDistanceMeters().meters }.sum())

    // The elapsed time is tried first, then the span between the last and first timestamps in
    // seconds, then zero. For example, timestamps [100, 160, 400] give 300.
    val totalDuration =
        if (hasElapsedTime) Duration(stats.elapsedTime.toDouble())
        else if (startTimeSeconds != null && endTimeSeconds != null) Duration((endTimeSeconds - startTimeSeconds).toDouble())
        else Duration(0.0)

    // This counts every position, while pointCount() counts only named positions.
    val pointCount = points.segmentedLine.positions.size

    // A first timestamp of zero or less gives no start date.
    val startDate =
        if (startTimeSeconds != null && startTimeSeconds > 0) Date(TimeUnit.SECONDS.toMillis(startTimeSeconds.toLong())) else null

    return LibraryLineStatistics(totalDistance, totalDuration, pointCount, startDate)
}

/** The line helpers above, under the names that LibraryLinePoints calls them by. */
object LibraryLineUtils {
    val maxValue: Int get() = library.maxValue
    fun routingModesFor(routingModes: List<RoutingMode>, courseSegments: List<List<GeoPoint2dDegrees>>) = adjustRoutingModes(routingModes, courseSegments)
    fun segmentRangeFor(segments: List<GeoPoint2dDegrees>, start: Int, end: Int) = segmentRange(segments, start, end)
    fun floatRangeFor(floats: List<Float>, start: Int, end: Int) = floatRange(floats, start, end)
}
