/*
 * Translates line data both ways between the protobuf message kept on disk and the LineFileModel
 * domain type. Every conversion is a member extension, so it can only be called inside a
 * LineDataConverter scope, for example with(converter) { proto.toModelLineData() }. Whole-message
 * conversions hand off to the part conversions, and those use the enum mappings. Unset optional
 * proto fields become nulls, and nulls become unset fields.
 */
package linedata

import com.garmin.explore.library.datastore.LineFileModel
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto

class LineDataConverter {

    /**
     * The when is exhaustive over both constants, so adding a constant to either enum stops this
     * from compiling until it is mapped.
     */
    fun LibraryLineDataProto.CoordinateSystem.toModelCoordinateSystem(): LineFileModel.CoordinateSystem = when(this) {
        LibraryLineDataProto.CoordinateSystem.WGS84 -> LineFileModel.CoordinateSystem.WGS84
        LibraryLineDataProto.CoordinateSystem.GCJ02 -> LineFileModel.CoordinateSystem.GCJ02
    }

    /**
     * Arguments are positional and must follow the PointPart constructor order. The coordinate
     * system is null when the proto leaves it unset. The cadences ByteString becomes a List<Byte>
     * through toList(). The fifth argument is always an empty list, so that field carries nothing
     * read from the proto.
     */
    fun LibraryLineDataProto.LineData.PointsPart.toModelPointsPart(): LineFileModel.PointPart {
        return LineFileModel.PointPart(
            positionsList,
            if (hasCoordinateSystem()) coordinateSystem.toModelCoordinateSystem() else null,
            altitudesList,
            timestampsList,
            emptyList(),
            cadences.toList(),
            temperaturesList,
            speedsList,
            namedPointPositionsList,
            namedPointAltitudesList,
            namedPointStringsList,
            namedPointIconsList,
            namedPointFitTypesList,
            namedPointFitMessageIndexesList,
            namedPointDistancesList,
            startFlagsList,
            assetStatesList,
            namedPointIndicesList,
            routingModeList.map{ it.toModelMode() },
            segmentSportsList,
            segmentSubSportsList
        )
    }

    /**
     * Each stat is copied only when the proto has it and is null otherwise, so an absent value
     * stays distinct from zero. Time and cadence values arrive as Int and become UInt by keeping
     * the same bits, so a stored -1294967296 reads back as 3000000000u.
     */
    fun LibraryLineDataProto.LineData.StatsPart.toModelStatsPart(): LineFileModel.StatPart {
        return LineFileModel.StatPart(
            if (hasDistance()) distance else null,
            if (hasTotalAscent()) totalAscent else null,
            if (hasTotalDescent()) totalDescent else null,
            if (hasTimerTime()) timerTime.toUInt() else null,
            if (hasElapsedTime()) elapsedTime.toUInt() else null,
            if (hasMovingTime()) movingTime.toUInt() else null,
            if (hasStoppedTime()) stoppedTime.toUInt() else null,
            if (hasMovingSpeed()) movingSpeed else null,
            if (hasMaxSpeed()) maxSpeed else null,
            if (hasMaxElevation()) maxElevation else null,
            if (hasMinElevation()) minElevation else null,
            if (hasAverageCadence()) averageCadence.toUInt() else null,
            if (hasAvgSpeed()) avgSpeed else null
        )
    }

    /**
     * A missing part maps to null. The empty message from LineDataFiles.empty therefore becomes a
     * model with both parts null.
     */
    fun LibraryLineDataProto.LineData.toModelLineData(): LineFileModel {
        return LineFileModel(
            if (hasPointsPart()) pointsPart.toModelPointsPart() else null,
            if (hasStatsPart()) statsPart.toModelStatsPart() else null
        )
    }

    /**
     * The mirror of toModelCoordinateSystem, with the same exhaustive when over both constants.
     */
    fun LineFileModel.CoordinateSystem.toProtoCoordinateSystem(): LibraryLineDataProto.CoordinateSystem = when(this) {
        LineFileModel.CoordinateSystem.WGS84 -> LibraryLineDataProto.CoordinateSystem.WGS84
        LineFileModel.CoordinateSystem.GCJ02 -> LibraryLineDataProto.CoordinateSystem.GCJ02
    }

    /**
     * The lists are added in two stretches around the optional coordinate system. The cadence
     * bytes are packed into a single ByteString field rather than a repeated one.
     */
    fun LineFileModel.PointPart.toProtoPointsPart(): LibraryLineDataProto.LineData.PointsPart {
        val builder = LibraryLineDataProto.LineData.PointsPart.newBuilder()
            .addAllPositions(genericPositions)
            .addAllAltitudes(altitudesMeters)
            .addAllTimestamps(timestamps)
            .setCadences(cadencesRpm.toByteString())
            .addAllTemperatures(temperaturesCelsius)
            .addAllSpeeds(speedsMps)
            .addAllNamedPointPositions(namedPointPositions)
            .addAllNamedPointAltitudes(namedPointAltitudesMeters)
            .addAllNamedPointStrings(namedPointStrings)
            .addAllNamedPointIcons(namedPointIcons)
            .addAllNamedPointFitTypes(namedPointFitTypes)
            .addAllNamedPointFitMessageIndexes(namedPointFitMessageIndexes)
            .addAllNamedPointDistances(namedPointDistancesMeters)
            .addAllStartFlags(startFlag)
        return builder
            .let { if (coordinateSystem != null) it.setCoordinateSystem(coordinateSystem.toProtoCoordinateSystem()) else it }
            .addAllAssetStates(assetStates)
            .addAllNamedPointIndices(namedPointIndices)
            .addAllRoutingMode(routingModes.map { it.toProtoMode() })
            .addAllSegmentSports(segmentSports)
            .addAllSegmentSubSports(segmentSubSports)
            .build()
    }

    /**
     * Only non-null stats are set, so after converting back the absent ones stay unset and map to
     * null again. The UInt values go through toInt(), which keeps the bits: 3000000000u becomes
     * -1294967296, and toUInt in toModelStatsPart restores it.
     */
    fun LineFileModel.StatPart.toProtoStatsPart(): LibraryLineDataProto.LineData.StatsPart {
        var builder = LibraryLineDataProto.LineData.StatsPart.newBuilder()
        if (distanceMeters != null) builder = builder.setDistance(distanceMeters)
        if (totalAscentMeters != null) builder = builder.setTotalAscent(totalAscentMeters)
        if (totalDescentMeters != null) builder = builder.setTotalDescent(totalDescentMeters)
        if (timerTimeSeconds != null) builder = builder.setTimerTime(timerTimeSeconds.toInt())
        if (elapsedTimeSeconds != null) builder = builder.setElapsedTime(elapsedTimeSeconds.toInt())
        if (movingTimeSeconds != null) builder = builder.setMovingTime(movingTimeSeconds.toInt())
        if (stoppedTimeSeconds != null) builder = builder.setStoppedTime(stoppedTimeSeconds.toInt())
        if (movingSpeedMps != null) builder = builder.setMovingSpeed(movingSpeedMps)
        if (maxSpeedMps != null) builder = builder.setMaxSpeed(maxSpeedMps)
        if (maxElevationMeters != null) builder = builder.setMaxElevation(maxElevationMeters)
        if (minElevationMeters != null) builder = builder.setMinElevation(minElevationMeters)
        if (avgCadenceRpm != null) builder = builder.setAverageCadence(avgCadenceRpm.toInt())
        if (avgSpeedMps != null) builder = builder.setAvgSpeed(avgSpeedMps)

        return builder
            .build()
    }

    /**
     * Each part is set only when present, so a model with both parts null yields an empty message.
     */
    fun LineFileModel.toProtoLineData(): LibraryLineDataProto.LineData {
        var builder = LibraryLineDataProto.LineData.newBuilder()
        if (statPart != null) builder = builder.setStatsPart(statPart.toProtoStatsPart())
        if (pointPart != null) builder = builder.setPointsPart(pointPart.toProtoPointsPart())
        return builder
            .build()
    }
}
