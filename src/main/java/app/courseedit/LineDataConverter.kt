/*
 * Converts a protobuf LineData between line types, and builds a copy that keeps only valid
 * coordinates. convertLineType fills in any stat that carries the missing marker from the altitude
 * list. It then copies either the named-point fields (ROUTE) or the position and altitude fields
 * (TRACK) into a new builder, and returns a COURSE unchanged. buildFilteredLine keeps valid
 * coordinates together with their original indices and derives named points, course point types
 * and per-segment sport and routing data for the source type. It checks that these lists agree in
 * size, then recomputes distance and elevation stats from the kept points; both methods return
 * null for line types they do not handle.
 */
package app.courseedit

import android.content.res.Resources
import app.explore.provider.calculateElevationStats
import app.explore.provider.cumulativeDistances
import app.explore.provider.maxElevation
import app.explore.provider.minElevation
import app.geo.GarminPoint
import app.sync.model.toCoordinate
import app.sync.model.toGeoCoordinateSystem
import app.sync.model.toProtoRoutingMode
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.Symbol
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.garmin.fit.CoursePoint
import com.garmin.sync.RoutingMode
import display.assets.SymbolCodes
import geo3.GeoUtils
import geo3.pathDistanceMeters
import geomath.GeoCoordinateSystem
import library.LibraryLineUtils

/**
 * Holds no state; each method reads only its arguments and builds new protobuf objects from them.
 */
class LineDataConverter {

    /**
     * Rebuilds the line's points and stats parts for the target type; the coordinate system and
     * distance are carried over unchanged.
     */
    fun convertLineType(originalLineData: LineData, newLineType: LineType): LineData? {
        val originalAltitudes = originalLineData.pointsPart.altitudesList
        // Worked out from the point altitudes before the stats are read, so it can stand in for a
        // stored ascent or descent that is marked missing.
        val (totalAscent, totalDescent) = originalAltitudes.calculateElevationStats()

        // 1e25f marks a stat value that is missing; it is recomputed from the altitudes then.
        val actualTotalAscent = originalLineData.statsPart.totalAscent.takeIf { it != 1e25f } ?: totalAscent
        val actualTotalDescent = originalLineData.statsPart.totalDescent.takeIf { it != 1e25f } ?: totalDescent
        // Max and min fall back to the extremes of the same altitude list when the stored value
        // carries the missing marker.
        val actualMaxAltitude = originalLineData.statsPart.maxElevation.takeIf { it != 1e25f }
            ?: originalLineData.pointsPart.altitudesList.maxElevation()
        val actualMinAltitude = originalLineData.statsPart.minElevation.takeIf { it != 1e25f }
            ?: originalLineData.pointsPart.altitudesList.minElevation()

        // Stored named-point distances are reused when present; an empty list is treated like an
        // absent one, and the distances are derived from the named point positions by
        // cumulativeDistancesByIds instead.
        val namedPointDistances = originalLineData.pointsPart.namedPointDistancesList?.takeIf { it.isNotEmpty() }
            ?: cumulativeDistancesByIds(originalLineData.pointsPart.namedPointPositionsList)

        val newLineData = when (newLineType) {
            // A route keeps only its named points (positions, altitudes, icons, strings,
            // distances); the full position list is not copied.
            LineType.ROUTE -> {
                LineData.newBuilder()
                    .setPointsPart(LineData.PointsPart.newBuilder().apply {
                        setCoordinateSystem(originalLineData.pointsPart.coordinateSystem)
                        addAllNamedPointPositions(originalLineData.pointsPart.namedPointPositionsList)
                        addAllNamedPointAltitudes(originalLineData.pointsPart.namedPointAltitudesList)
                        addAllNamedPointIcons(originalLineData.pointsPart.namedPointIconsList)
                        addAllNamedPointStrings(originalLineData.pointsPart.namedPointStringsList)
                        addAllNamedPointDistances(namedPointDistances)
                    }).setStatsPart(LineData.StatsPart.newBuilder().apply {
                        setDistance(originalLineData.statsPart.distance)
                        setTotalAscent(actualTotalAscent)
                        setTotalDescent(actualTotalDescent)
                        setMaxElevation(actualMaxAltitude)
                        setMinElevation(actualMinAltitude)
                    }).build()
            }
            // A track keeps the full position and altitude lists and drops every named point
            // field.
            LineType.TRACK -> {
                LineData.newBuilder()
                    .setPointsPart(LineData.PointsPart.newBuilder().apply {
                        setCoordinateSystem(originalLineData.pointsPart.coordinateSystem)
                        addAllPositions(originalLineData.pointsPart.positionsList)
                        addAllAltitudes(originalLineData.pointsPart.altitudesList)
                    }).setStatsPart(LineData.StatsPart.newBuilder().apply {
                        setDistance(originalLineData.statsPart.distance)
                        setTotalAscent(actualTotalAscent)
                        setTotalDescent(actualTotalDescent)
                        setMaxElevation(actualMaxAltitude)
                        setMinElevation(actualMinAltitude)
                    }).build()
            }
            // A course is returned as the same object, so none of the stat back-filling above is
            // applied to it.
            LineType.COURSE -> {
                originalLineData
            }
            else -> return null
        }

        return newLineData
    }

    /**
     * Builds a new line from the original's valid points only, shaped for the original type.
     * Returns null when fewer than two usable points remain for that type, or when the derived
     * lists disagree in size.
     */
    fun buildFilteredLine(
        originalLine: LineData,
        originalLineType: LineType,
        resources: Resources
    ): LineData? {
        // Positions are validated in this system; when no system can be read, WGS84 is used.
        val originalCoordinateSystem = originalLine.pointsPart.coordinateSystem?.toGeoCoordinateSystem() ?: GeoCoordinateSystem.WGS84

        // Each valid position is paired with its index in the original list, so the matching
        // altitude can still be found after invalid points are dropped. Example: positions [A,
        // bad, C] give [(A,0), (C,2)].
        val validSortedOriginalPositions = originalLine.pointsPart.positionsList
            .withIndex()
            .filter { GeoUtils.isValid(it.value.toCoordinate(originalCoordinateSystem)) }
            .map { it.value to it.index }

        val vailidSortedOriginalNamedPointPositions = originalLine.pointsPart.namedPointPositionsList
            .withIndex()
            .filter { GeoUtils.isValid(it.value.toCoordinate(originalCoordinateSystem)) }
            .map { it.value to it.index }

        // Early exit when neither list has two valid points; each type branch below checks its own
        // list again.
        if (validSortedOriginalPositions.size < 2 && vailidSortedOriginalNamedPointPositions.size < 2) {
            return null
        }

        // These start empty so that a type with no branch below leaves them empty and fails the
        // size check before anything is built.
        var namedPointPositions: List<Long> = emptyList()
        var namedPointStrings: List<String> = emptyList()
        var namedPointIcons: List<Int> = emptyList()
        var namedPointAltitudes: List<Float> = emptyList()
        var coursePointTypes: List<Int> = emptyList()
        var namedPointIndices: List<Int> = emptyList()
        var positions: List<Long> = emptyList()
        var altitudes: List<Float> = emptyList()
        var activities: List<Int> = emptyList()
        var activitySubTypes: List<Int> = emptyList()
        var routingModes: List<LibraryLineDataProto.RoutingMode> = emptyList()

        when (originalLineType) {
            // A route uses its valid named points both as named points and as the path itself.
            LineType.ROUTE -> {
                if (vailidSortedOriginalNamedPointPositions.size < 2) {
                    return null
                }
                val validSortedOriginalNamedPointIndices: List<Int> =
                    vailidSortedOriginalNamedPointPositions.map { it.second }
                // Icons are looked up by original index, so an icon list shorter than the named
                // point list is tolerated.
                val vailidSortedOriginalNamedPointIcons: List<Int> =
                    validSortedOriginalNamedPointIndices.map {
                        // A missing icon becomes LibraryLineUtils.maxValue, which the course
                        // point types below turn into a shaping point.
                        originalLine.pointsPart.namedPointIconsList.getOrNull(it) ?: LibraryLineUtils.maxValue
                    }

                namedPointPositions = vailidSortedOriginalNamedPointPositions.map { it.first }
                // Altitudes and strings are also looked up by original index; a missing altitude
                // gets the missing marker 1e25f and a missing string becomes empty.
                namedPointAltitudes = validSortedOriginalNamedPointIndices.map {
                    originalLine.pointsPart.namedPointAltitudesList.getOrNull(it) ?: 1e25f
                }

                namedPointStrings = validSortedOriginalNamedPointIndices.map {
                    originalLine.pointsPart.namedPointStringsList.getOrNull(it) ?: ""
                }

                // Indices into the new position list; because the positions here are the named
                // points themselves, named point i is position i.
                namedPointIndices = vailidSortedOriginalNamedPointPositions.indices.toList()
                namedPointIcons = namedPointIndices.mapIndexed { _, index ->
                    vailidSortedOriginalNamedPointIcons.getOrNull(index) ?: if (index != 0 && index !=
                        namedPointIndices.size -1) {
                        LibraryLineUtils.maxValue
                    } else {
                        SymbolCodes.codeOf(Symbol.BLUE_PIN)
                    }
                }
                // The first and last points are GENERIC; an inner point is SHAPING when its icon
                // is LibraryLineUtils.maxValue or absent, and GENERIC otherwise. Example: icons
                // [x, maxValue, y, z] give [GENERIC, SHAPING, GENERIC, GENERIC]. subList(1, size -
                // 1) needs at least two points, which the check above ensures.
                coursePointTypes =
                    listOf(CoursePoint.GENERIC.value.toInt()) +
                            namedPointIndices.subList(1, namedPointIndices.size - 1).map { index ->
                                (vailidSortedOriginalNamedPointIcons.getOrNull(index)?.let {
                                    if (it != LibraryLineUtils.maxValue) {
                                        CoursePoint.GENERIC.value
                                    } else {
                                        CoursePoint.SHAPING.value
                                    }
                                } ?: CoursePoint.SHAPING.value).toInt()
                            } +
                            listOf(CoursePoint.GENERIC.value.toInt())

                // One entry per segment between consecutive named points, so n points give n - 1
                // entries, each set to hiking with calculated routing.
                activities = namedPointIndices.drop(1).map { Activity.HIKING.sport }
                activitySubTypes = namedPointIndices.drop(1).map { Activity.HIKING.subSport }
                routingModes = namedPointIndices.drop(1).map { RoutingMode.Calculated.toProtoRoutingMode() }
                positions = namedPointPositions
                altitudes = namedPointAltitudes
            }

            // Tracks and activities keep every valid position and get two named points added at
            // its ends.
            LineType.TRACK, LineType.ACTIVITY -> {
                if (validSortedOriginalPositions.size < 2) {
                    return null
                }
                positions = validSortedOriginalPositions.map { it.first }
                // Altitude is taken by the original index; a position with no altitude gets the
                // missing marker.
                altitudes = validSortedOriginalPositions.map { entry ->
                    originalLine.pointsPart.altitudesList.getOrNull(entry.second) ?: 1e25f
                }
                namedPointPositions = listOf(positions.first(), positions.last())
                // Labels are the point-number string resource formatted with "1" and "2".
                namedPointStrings = listOf(resources.getString(com.garmin.android.apps.explore.R.string.label_point_number, "1"),
                    resources.getString(com.garmin.android.apps.explore.R.string.label_point_number, "2"))
                namedPointIcons = listOf(
                    SymbolCodes.codeOf(Symbol.BLUE_PIN),
                    SymbolCodes.codeOf(Symbol.BLUE_PIN)
                )
                namedPointAltitudes = listOf(altitudes.first(), altitudes.last())
                coursePointTypes =
                    listOf(
                        CoursePoint.GENERIC.value.toInt(),
                        CoursePoint.GENERIC.value.toInt()
                    )
                // The ends point at the first and last entries of the filtered position list, for
                // example [0, 4] for five kept positions.
                namedPointIndices = listOf(0, validSortedOriginalPositions.size - 1)
                // A single segment joins the two end points, so there is one sport, one sub-sport
                // and one routing mode.
                activities = listOf(Activity.HIKING.sport)
                activitySubTypes = listOf(Activity.HIKING.subSport)
                routingModes = listOf(RoutingMode.Calculated.toProtoRoutingMode())
            }

            else -> {}
        }



        // Enforces the sizes the builder relies on: at least two named points and two positions,
        // one index per named point, and one sport, sub-sport and routing mode per segment. Other
        // line types reach here with empty lists and return null.
        if (namedPointPositions.size <= 1 || positions.size <= 1 ||
            namedPointIndices.size != namedPointPositions.size ||
            routingModes.size != namedPointIndices.size -1 ||
            activities.size != namedPointIndices.size -1 ||
            activitySubTypes.size != namedPointIndices.size -1) {

            return null
        }

        // Named point distances are derived from the kept named points rather than copied, so they
        // match the filtered points.
        val pointsPart = LineData.PointsPart.newBuilder()
            .setCoordinateSystem(originalLine.pointsPart.coordinateSystem)
            .addAllNamedPointPositions(namedPointPositions)
            .addAllNamedPointStrings(namedPointStrings)
            .addAllNamedPointIcons(namedPointIcons)
            .addAllNamedPointAltitudes(namedPointAltitudes)
            .addAllNamedPointFitTypes(coursePointTypes)
            .addAllNamedPointIndices(namedPointIndices)
            .addAllPositions(positions)
            .addAllAltitudes(altitudes)
            .addAllSegmentSports(activities)
            .addAllSegmentSubSports(activitySubTypes)
            .addAllRoutingMode(routingModes)
            .addAllNamedPointDistances(cumulativeDistancesByIds(namedPointPositions))
            .addAllTimestamps(positions.mapNotNull { pos ->
                pos.toCoordinate(originalCoordinateSystem).takeIf { geoCoordinate -> GeoUtils.isValid(geoCoordinate) }
            }.cumulativeDistances())
            .build()

        // Distance and elevation stats are recomputed from the kept positions and altitudes
        // instead of being copied from the original.
        val newDistance = (positions.map { it.toCoordinate(originalCoordinateSystem) }.pathDistanceMeters().meters * 1.0).toFloat()
        val (ascent, descent) = altitudes.calculateElevationStats()

        val statsPart = LineData.StatsPart.newBuilder()
            .setDistance(newDistance)
            .setTotalAscent(ascent)
            .setTotalDescent(descent)
            .setMaxElevation(altitudes.maxElevation())
            .setMinElevation(altitudes.minElevation())

        // The new line carries only the points part and stats part built above.
        val lineData = LineData.newBuilder()
            .setPointsPart(pointsPart)
            .setStatsPart(statsPart)
            .build()

        return lineData
    }
}
