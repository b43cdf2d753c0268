/*
 * Converts line parts between SyncV2 protobuf bundles and SyncRecord models, in both directions.
 * On decode, fromProtoBundle checks each changed base, parses its UUID and optional unit id, and
 * picks whichever route, track, activity or course part base is present. It passes that base to
 * fromLinePartBase, which turns the one populated line field into a SyncRecord subtype; point data
 * goes through buildPointsModel. On encode, toProtoBundle runs the reverse path through
 * toPartBaseModel, toGenericPoints and toNamedPoints. The DEFAULT_ sentinels in the companion
 * carry unset per-point values through parallel lists, so both directions must use the same
 * constants.
 */
package app.sync.convert

import app.sync.proto.dateToTimestamp
import app.sync.proto.setGenericSyncPoints
import app.sync.proto.setLineBaseParts
import app.sync.proto.setLineBundleChanged
import app.sync.proto.setNamedSyncPoints
import app.sync.proto.setSegmentRoutingModes
import app.sync.proto.setSegmentSports
import app.sync.proto.setSegmentSubSports
import app.sync.proto.toDate
import app.sync.proto.unitIdToString
import app.sync.proto.uuidToString
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import com.garmin.explore.network.protobuf.ProtobufMissingRequiredOptional
import com.garmin.explore.network.protobuf.SyncV2
import com.garmin.sync.RoutingMode
import com.garmin.sync.SyncCoordinateSystem
import com.garmin.sync.SyncLineType
import device.unit.UnitId
import device.unit.parseUnitId
import java.util.Date
import java.util.UUID
import sync.model.SyncRecord

/**
 * lineType matters only on encode, where it picks which part-base slot receives each part;
 * defaultPointName is used only on decode, for named points that arrive without a name.
 */
class LineSyncMapper(
    private val lineType: SyncLineType,
    private val defaultPointName: String,
) {
    /**
     * Turns every changed base into one WebIdWithParts, keeping bundle order. Any missing required
     * field throws, so a single bad base fails the whole bundle and gives no partial result.
     */
    fun fromProtoBundle(lineProto: SyncV2.V2SyncBundle_LinePartBase) = WebIdWithPartsList(
        lineProto.changedList.map { base ->
            if (!base.hasUuid()) {
                // The UUID string is then parsed with UUID.fromString, which also throws if the
                // text is not a valid UUID.
                throw ProtobufMissingRequiredOptional("UUID", base)
            }
            // attribute stays null when the base carries no unit id; toProtoBundle then leaves the
            // unit id unset when writing it back.
            WebIdWithParts(
                id = base.uuid.let(UUID::fromString),
                attribute = base.takeIf { it.hasUnitId() }?.let { UnitId.parseUnitId(it.unitId) },
                parts = base.partsList.mapNotNull { model ->
                    if (!model.hasTimeStamp()) {
                        // Each part's timestamp becomes the SyncRecord timeStamp, so it is
                        // required, just like the UUID.
                        throw ProtobufMissingRequiredOptional("TimeStamp", model)
                    }
                    // Decode accepts any of the four slots, whatever lineType is. The checks run
                    // in this order, so if more than one slot were set, the earliest branch would
                    // win.
                    val linePartBase = when {
                        model.hasRoutePartBase() -> model.routePartBase
                        model.hasTrackPartBase() -> model.trackPartBase
                        model.hasActivityPartBase() -> model.activityPartBase
                        model.hasCoursePartBase() -> model.coursePartBase
                        else -> throw ProtobufMissingRequiredOptional(
                            "Missing {Route,Track,Activity}PartBase",
                            model,
                        )
                    }
                    // fromLinePartBase returns null when the line base has none of the six known
                    // fields, and mapNotNull then drops that part silently instead of throwing. A
                    // part without the derived field is treated as not derived.
                    fromLinePartBase(
                        modelBase = linePartBase,
                        isDerived = model.takeIf(SyncV2.PartBaseModel::hasDerived)?.derived ?: false,
                        timeStamp = model.timeStamp.toDate(),
                    )
                },
            )
        },
    )

    /**
     * Builds one base model per changed entry, in order, and wraps the list in a single bundle.
     * The destructured triple is the id, the optional unit id and the list of records.
     */
    fun toProtoBundle(model: WebIdWithPartsList<SyncRecord, UUID, UnitId>) =
        model.changed.mapNotNull { (uuid, unitId, records) ->
            SyncV2.V2SyncBaseModel_LinePartBase.newBuilder().apply {
                setUuid(uuidToString(uuid))
                unitId?.let { unitId -> setUnitId(unitIdToString(unitId)) }
                // Records keep their list order, so decode returns parts in the order they were
                // written.
                setLineBaseParts(records.map(::toPartBaseModel))
            }.build()
        }.let { baseModel ->
            SyncV2.V2SyncBundle_LinePartBase.newBuilder().apply {
                setLineBundleChanged(baseModel)
            }.build()
        }

    /**
     * Maps the first populated line field to its SyncRecord subtype, checking in the order shown;
     * an empty line base gives null.
     */
    private fun fromLinePartBase(modelBase: SyncV2.LinePartBase, isDerived: Boolean, timeStamp: Date) = when {
        // The point lists and per-segment lists are read inside the LinePointsModel scope and
        // rebuilt into parallel lists by buildPointsModel.
        modelBase.hasLinePoints() -> modelBase.linePoints.run {
            buildPointsModel(
                isDerived = isDerived,
                timeStamp = timeStamp,
                namedPoints = namedPointsList,
                genericPoints = genericPointsList,
                coordinateSystem = spatialRefSystem.toCoordinateSystem(),
                segmentSports = segmentSportsList,
                segmentSubSports = segmentSubSportsList,
                segmentRoutingModes = segmentRoutingModesList,
            )
        }

        modelBase.hasLineDisplay() -> modelBase.lineDisplay.run {
            // Color is null when the field is unset, so an absent color is not confused with a
            // default value.
            SyncRecord.Display2(
                isDerived,
                timeStamp,
                color.takeIf { hasColor() },
            )
        }

        modelBase.hasLineSport() -> modelBase.lineSport.run {
            SyncRecord.Sport(
                isDerived,
                timeStamp,
                sport.takeIf { hasSport() },
                subSport.takeIf { hasSubSport() },
            )
        }

        // Every statistic becomes null when unset. Values that are present are narrowed with
        // toFloat or toInt to fit the SyncRecord.Stats field types.
        modelBase.hasLineStatistics() -> modelBase.lineStatistics.run {
            SyncRecord.Stats(
                isDerived,
                timeStamp,
                distance.takeIf { hasDistance() }?.toFloat(),
                totalAscent.takeIf { hasTotalAscent() }?.toFloat(),
                totalDescent.takeIf { hasTotalDescent() }?.toFloat(),
                timerTime.takeIf { hasTimerTime() }?.toInt(),
                elapsedTime.takeIf { hasElapsedTime() }?.toInt(),
                movingTime.takeIf { hasMovingTime() }?.toInt(),
                stoppedTime.takeIf { hasStoppedTime() }?.toInt(),
                movingSpeed.takeIf { hasMovingSpeed() }?.toFloat(),
                maxSpeed.takeIf { hasMaxSpeed() }?.toFloat(),
                averageSpeed.takeIf { hasAverageSpeed() }?.toFloat(),
                maxElevation.takeIf { hasMaxElevation() }?.toFloat(),
                minElevation.takeIf { hasMinElevation() }?.toFloat(),
                calories.takeIf { hasCalories() },
                avgHeartRate.takeIf { hasAvgHeartRate() },
                avgCadence.takeIf { hasAvgCadence() },
            )
        }

        // With no creationTime, the current time is used instead. Decoding the same bundle twice
        // can therefore give Summary records with different creation times.
        modelBase.hasLineSummary() -> modelBase.lineSummary.run {
            SyncRecord.Summary(
                isDerived,
                timeStamp,
                name.takeIf { hasName() },
                creationTime.takeIf { hasCreationTime() }?.toDate() ?: Date(),
            )
        }

        modelBase.hasLineLanviMex() -> modelBase.lineLanviMex.run {
            SyncRecord.LanviMex(
                isDerived,
                timeStamp,
                assetType.takeIf { hasAssetType() },
                trackingType.takeIf { hasTrackingType() },
            )
        }

        else -> null
    }

    /**
     * Wraps one SyncRecord in a PartBaseModel: first the matching line field is built, then the
     * derived flag, timestamp and part type are set, and the result is placed in the slot chosen
     * by lineType.
     */
    private fun toPartBaseModel(syncModel: SyncRecord): SyncV2.PartBaseModel {
        val lineBase = SyncV2.LinePartBase.newBuilder().apply {
            when (syncModel) {
                is SyncRecord.Points -> setLinePoints(
                    SyncV2.LinePointsModel.newBuilder().apply {
                        setGenericSyncPoints(syncModel.toGenericPoints())
                        setNamedSyncPoints(syncModel.toNamedPoints())
                        // Coordinate system, routing modes, sports and sub-sports are written per
                        // line, not per point.
                        setSpatialRefSystem(syncModel.coordinateSystem.toProtoSpatialReference())

                        setSegmentRoutingModes(
                            syncModel.routingModes.map(RoutingMode::toProtoRoutingMode),
                        )
                        setSegmentSports(syncModel.segmentSports)
                        setSegmentSubSports(syncModel.segmentSubSports)
                    }.build(),
                )

                is SyncRecord.Summary -> setLineSummary(
                    SyncV2.LineSummaryModel.newBuilder().apply {
                        // A null name leaves the field unset. creationTime is non-null here, so it
                        // is always written.
                        syncModel.name?.let(::setName)
                        setCreationTime(dateToTimestamp(syncModel.creationTime))
                    }.build(),
                )

                is SyncRecord.Stats -> setLineStatistics(
                    SyncV2.LineStatisticsModel.newBuilder().apply {
                        // Each null statistic is left unset. That way the hasX checks in
                        // fromLinePartBase turn it back into null on the next decode.
                        syncModel.distance?.let(::setDistance)
                        syncModel.totalAscent?.let(::setTotalAscent)
                        syncModel.totalDescent?.let(::setTotalDescent)
                        syncModel.timerTime?.let(::setTimerTime)
                        syncModel.elapsedTime?.let(::setElapsedTime)
                        syncModel.movingTime?.let(::setMovingTime)
                        syncModel.stoppedTime?.let(::setStoppedTime)
                        syncModel.movingSpeed?.let(::setMovingSpeed)
                        syncModel.maxSpeed?.let(::setMaxSpeed)
                        syncModel.averageSpeed?.let(::setAverageSpeed)
                        syncModel.maxElevation?.let(::setMaxElevation)
                        syncModel.minElevation?.let(::setMinElevation)
                        syncModel.calories?.let(::setCalories)
                        syncModel.averageHeartRate?.let(::setAvgHeartRate)
                        syncModel.averageCadence?.let(::setAvgCadence)
                    }.build(),
                )

                is SyncRecord.Display2 -> setLineDisplay(
                    SyncV2.LineDisplayModel.newBuilder().apply {
                        syncModel.color?.let(::setColor)
                    }.build(),
                )

                is SyncRecord.Sport -> setLineSport(
                    SyncV2.LineSportModel.newBuilder().apply {
                        syncModel.sport?.let(::setSport)
                        syncModel.subSport?.let(::setSubSport)
                    }.build(),
                )

                is SyncRecord.LanviMex -> setLineLanviMex(
                    SyncV2.LineLanviMexModel.newBuilder().apply {
                        syncModel.assetType?.let(::setAssetType)
                        syncModel.trackingType?.let(::setTrackingType)
                    }.build(),
                )
            }
        }.build()
        return SyncV2.PartBaseModel.newBuilder().apply {
            // The derived flag is always written, even when it is false.
            setDerived(syncModel.derived)
            setTimeStamp(dateToTimestamp(syncModel.timeStamp))
            // flag value identifying the kind of line part
            setPartType(
                when (syncModel) {
                    is SyncRecord.Points -> 0
                    is SyncRecord.Summary -> 1
                    is SyncRecord.Stats -> 2
                    is SyncRecord.Display2 -> 4
                    is SyncRecord.Sport -> 8
                    is SyncRecord.LanviMex -> 16
                },
            )

            // For any other line type, no part base is set. fromProtoBundle would reject such a
            // part with ProtobufMissingRequiredOptional.
            when (lineType) {
                SyncLineType.ACTIVITY -> setActivityPartBase(lineBase)
                SyncLineType.ROUTE -> setRoutePartBase(lineBase)
                SyncLineType.TRACK -> setTrackPartBase(lineBase)
                SyncLineType.COURSE -> setCoursePartBase(lineBase)
                else -> {}
            }
        }.build()
    }

    /**
     * Null positions are skipped, but index i still counts them, so every per-point list stays
     * aligned with positions. Example: with positions [a, null, c], the third output point reads
     * entry 2 of each list.
     */
    private fun SyncRecord.Points.toGenericPoints() = positions.mapIndexedNotNull { i, point ->
        point?.let {
            SyncV2.GenericSyncPointModel.newBuilder().apply {
                setLatitude(point.latitude)
                setLongitude(point.longitude)
                // getOrNull gives null when a list is shorter than positions, for example when
                // buildPointsModel left it empty; the field is then simply not set. A value equal
                // to its sentinel is also written as unset.
                altitudesMeters.getOrNull(i)?.takeIf { it != DEFAULT_ALTITIUDE }?.let(::setAltitude)
                // The Int timestamp is read as unsigned 32-bit. For example, Int -2 becomes
                // 4294967294 here, and -1 is the sentinel, so it is skipped.
                timestamps.getOrNull(i)?.takeIf { it != DEFAULT_TIMESTAMP }?.toUInt()?.toLong()?.let(::setTimestamp)
                // Decode stores heart rate and cadence with toByte, so a heart rate of 200 is held
                // as -56. toUByte().toInt() here restores 200.
                heartRatesBpm.getOrNull(i)?.takeIf { it != DEFAULT_HEART_RATE }?.toUByte()?.toInt()?.let(::setHeartRate)
                cadencesRpm.getOrNull(i)?.takeIf { it != DEFAULT_CADENCE }?.toUByte()?.toInt()?.let(::setCadence)
                temperaturesCelsius.getOrNull(i)?.takeIf { it != DEFAULT_TEMPERATURE }?.let(::setTemperature)
                speeds.getOrNull(i)?.takeIf { it != DEFAULT_SPEED }?.let(::setSpeed)
                // Start flags have no sentinel. Decode fills missing ones with false, and false is
                // written back explicitly.
                startFlags.getOrNull(i)?.let(::setStartFlag)
                assetStates.getOrNull(i)?.toInt()?.let(::setAssetState)
            }.build()
        }
    }

    /**
     * Works like toGenericPoints over the named-point lists: null positions are skipped while
     * index i keeps the other lists aligned.
     */
    private fun SyncRecord.Points.toNamedPoints() = namedPointPositions.mapIndexedNotNull { i, point ->
        point?.let {
            SyncV2.NamedSyncPointModel.newBuilder().apply {
                setLatitude(point.latitude)
                setLongitude(point.longitude)
                namedPointIndices.getOrNull(i)?.let(::setIndex)
                // Names have no sentinel, so a point that arrived without a name is sent back
                // carrying defaultPointName.
                namedPointStrings.getOrNull(i)?.let(::setName)
                namedPointAltitudesMeters.getOrNull(i)?.takeIf { it != DEFAULT_ALTITIUDE }?.let(::setAltitude)
                namedPointIcons.getOrNull(i)?.toInt()?.let(::setIcon)
                namedPointFitTypes.getOrNull(i)?.toInt()?.let(::setFitType)
                namedPointFitMessageIndexes.getOrNull(i)?.toInt()?.let(::setFitMessageIndex)
                namedPointDistances.getOrNull(i)?.takeIf { it != DEFAULT_DISTANCE }?.let(::setDistance)
            }.build()
        }
    }

    /**
     * Only latitude and longitude go into the Point; the other per-point fields are copied into
     * separate lists by buildPointsModel.
     */
    private fun fromGenericPoint(point: SyncV2.GenericSyncPointModel) =
        SyncRecord.Point(point.latitude, point.longitude)

    private fun fromNamedPoint(point: SyncV2.NamedSyncPointModel) =
        SyncRecord.Point(point.latitude, point.longitude)

    /**
     * Builds one entry per received point in each per-point list, with the DEFAULT_ sentinel
     * standing in for a missing field. This keeps the lists aligned with positions, and
     * toGenericPoints turns the sentinels back into unset fields. The icon, fit-type,
     * fit-message-index and asset-state lists are all-or-nothing instead: if any point lacks that
     * field, the whole list is left empty, so no value shifts onto the wrong point.
     */
    private fun buildPointsModel(
        isDerived: Boolean,
        timeStamp: Date,
        namedPoints: List<SyncV2.NamedSyncPointModel>,
        genericPoints: List<SyncV2.GenericSyncPointModel>,
        coordinateSystem: SyncCoordinateSystem,
        segmentSports: List<Int>,
        segmentSubSports: List<Int>,
        segmentRoutingModes: List<SyncV2.RoutingMode>,
    ) = SyncRecord.Points(
        derived = isDerived,
        timeStamp = timeStamp,
        positions = genericPoints.map(::fromGenericPoint),
        coordinateSystem = coordinateSystem,
        altitudesMeters = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasAltitude)?.altitude?.toFloat() ?: DEFAULT_ALTITIUDE },
        timestamps = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasTimestamp)?.timestamp?.toInt() ?: DEFAULT_TIMESTAMP },
        heartRatesBpm = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasHeartRate)?.heartRate?.toByte() ?: DEFAULT_HEART_RATE },
        cadencesRpm = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasCadence)?.cadence?.toByte() ?: DEFAULT_CADENCE },
        temperaturesCelsius = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasTemperature)?.temperature?.toFloat() ?: DEFAULT_TEMPERATURE },
        speeds = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasSpeed)?.speed?.toFloat() ?: DEFAULT_SPEED },
        namedPointPositions = namedPoints.map(::fromNamedPoint),
        namedPointAltitudesMeters = namedPoints.map { point -> point.takeIf(SyncV2.NamedSyncPointModel::hasAltitude)?.altitude?.toFloat() ?: DEFAULT_ALTITIUDE },
        namedPointStrings = namedPoints.map { point -> point.takeIf(SyncV2.NamedSyncPointModel::hasName)?.name ?: defaultPointName },
        namedPointIndices = if (namedPoints.any { it == null }) {
            emptyList()
        } else {
            namedPoints.map(SyncV2.NamedSyncPointModel::getIndex)
        },
        startFlags = genericPoints.map { point -> point.takeIf(SyncV2.GenericSyncPointModel::hasStartFlag)?.startFlag ?: false },
        namedPointIcons = if (namedPoints.any { !it.hasIcon() }) {
            emptyList()
        } else {
            namedPoints.mapNotNull { point ->
                point.takeIf(SyncV2.NamedSyncPointModel::hasIcon)?.icon
            }
        },
        namedPointFitTypes = if (namedPoints.any { !it.hasFitType() }) {
            emptyList()
        } else {
            namedPoints.mapNotNull { point ->
                point.takeIf(SyncV2.NamedSyncPointModel::hasFitType)?.fitType
            }
        },
        namedPointFitMessageIndexes = if (namedPoints.any { !it.hasFitMessageIndex() }) {
            emptyList()
        } else {
            namedPoints.mapNotNull { point ->
                point.takeIf(SyncV2.NamedSyncPointModel::hasFitMessageIndex)?.fitMessageIndex
            }
        },
        namedPointDistances = namedPoints.map { point -> point.takeIf(SyncV2.NamedSyncPointModel::hasDistance)?.distance?.toFloat() ?: DEFAULT_DISTANCE },
        assetStates = if (genericPoints.any { !it.hasAssetState() }) {
            emptyList()
        } else {
            // The check above ensures every point has an asset state, so this list has exactly as
            // many entries as genericPoints.
            genericPoints.mapNotNull { point ->
                point.takeIf(SyncV2.GenericSyncPointModel::hasAssetState)?.assetState
            }
        },
        routingModes = segmentRoutingModes.map(SyncV2.RoutingMode::toRoutingMode),
        segmentSports = segmentSports,
        segmentSubSports = segmentSubSports,
    )

    /**
     * Each sentinel here is compared in the encode helpers and also used as the fill value in
     * buildPointsModel. Changing it in one place only would turn unset values into real ones, or
     * real ones into unset.
     */
    companion object {
        private const val DEFAULT_ALTITIUDE = 1e25f
        private const val DEFAULT_TIMESTAMP = -1
        private const val DEFAULT_HEART_RATE: Byte = -1
        private const val DEFAULT_CADENCE: Byte = -1
        private const val DEFAULT_TEMPERATURE = 1e25f
        private const val DEFAULT_SPEED = 1e25f
        private const val DEFAULT_DISTANCE = 1e25f
    }
}
