/*
 * Saves lines received during a device sync into local storage and reads them back by UUID.
 * insertLines groups incoming lines by the store their line type maps to. Library lines are
 * filtered, then written as line files and as database rows with a derived start position and
 * date. Active lines have their point data merged into existing line files, then get an
 * active-line row, and the unit's realtime tracking points are purged. Asset lines go to the
 * LanviMex adapter, and the converters turn sync point and stat parts into LineFileModel parts for
 * both file paths.
 */
package com.garmin.explore.sync.library.device

import activeline.storage.ActiveLineDao
import activeline.storage.TrackingPointDao
import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.CoordinateSystem
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.LineFileModel
import device.unit.UnitId
import app.geo.GarminPoint
import app.geo.isValid
import app.geo.latitudeDegrees
import app.geo.longitudeDegrees
import app.library.entity.LibraryDao
import app.library.entity.LineFileRepository
import app.library.entity.LineWithDerivedData
import logging.Logger2
import app.library.sync.DeviceLine
import app.library.sync.SyncLineAppending
import app.library.sync.fromDbLine
import app.library.sync.isValidActivity
import app.library.sync.isValidLine
import app.library.sync.mergeLines
import app.library.sync.toActiveLineType
import app.library.sync.toLineRecord
import app.library.sync.toLineStore
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Reads and writes Line data to/from the database.
 */
class LinesDbStore(
    private val collectionDao: LibraryDao,
    private val activeLineDao: ActiveLineDao,
    private val lanviMexSyncAdapter: LanviMexSyncAdapter,
    private val lineFileModelDataStore: LineFileRepository,
    private val realtimeTrackingPointDao: TrackingPointDao,
    private val activeLineFactory: ActiveLine.Factory,
    private val syncLogger: Logger2
) {

    /**
     * The point-part check runs before the position check, so a line rejected by the first never
     * reaches the second. Each rejection is logged verbosely with the line UUID.
     */
    fun filterSyncLines(
        syncLines: List<SyncLineAppending>
    ): List<SyncLineAppending> = syncLines
        .filterLinesWithPoints()
        .filterLinesWithPositions()

    /**
     * The flag picks the table. The library lookup wraps the single UUID in a list and takes the
     * first result, so null means the line is not in the chosen table.
     */
    fun getLine(uuid: UUID, activeLines: Boolean): DeviceLine? = if (activeLines) {
        activeLineDao.findByUuid(uuid)?.toLineRecord()
    } else {
        collectionDao.getLinesByUuids(listOf(uuid))?.firstOrNull()?.fromDbLine()
    }

    /**
     * The active branch loads every active line and filters in memory, so results follow the DAO's
     * order, not the order of uuids. The library branch treats a null result as empty and drops
     * null entries.
     */
    fun getLines(uuids: List<UUID>, activeLines: Boolean): List<DeviceLine> = if (activeLines) {
        activeLineDao.getAll()
            .filter { it.uuid in uuids }
            .map { it.toLineRecord() }
    } else {
        collectionDao.getLinesByUuids(uuids).orEmpty().filterNotNull().map { it.fromDbLine() }
    }

    /**
     * Creates a placeholder row with pointCount, sport and subSport set to 0 and editDate set to
     * now, passed to upsertAll as a one-element list.
     */
    suspend fun addActiveLine(
        unitId: UnitId,
        lineType: ExploreLibrarySyncService.LineType,
        lineUuid: UUID,
        navigationItemName: String
    ) {
        activeLineDao.upsertAll(
            listOf(
                activeLineFactory.create(
                    type = lineType.toActiveLineType(),
                    device = ActiveLine.Device.ExploreCompatible(unitId),
                    lineUuid = lineUuid,
                    editDate = Date(),
                    pointCount = 0,
                    sport = 0,
                    subSport = 0,
                    navigationItemName = navigationItemName
                )
            )
        )
    }

    suspend fun insertLines(unitId: UnitId, lines: List<SyncLineAppending>) {
        // groupBy keeps the incoming order within each group, and the groups are handled in order
        // of first appearance. The loop variable lines shadows the parameter.
        val groupedLines = lines.groupBy { it.line.lineType.toLineStore() }

        for ((store, lines) in groupedLines) {
            when (store) {
                // Only library lines go through filterSyncLines. Active and asset lines are stored
                // unfiltered, and any other store value is ignored.
                LineStore.LIBRARY -> insertOrUpdateLibraryLines(
                    unitId = unitId,
                    syncLines = filterSyncLines(lines)
                )
                LineStore.ACTIVE -> insertOrUpdateActiveLines(
                    unitId = unitId,
                    lines = lines
                )
                LineStore.ASSET -> insertOrUpdateAssetLines(
                    unitId = unitId,
                    lines = lines
                )
                else -> Unit
            }
        }
    }

    /**
     * Updating of lines:
     * * Needs to update the point parts on new point data
     * * Needs to update the stats on reception of a stat parts
     * * Needs to update Line entity
     */
    private suspend fun insertOrUpdateLibraryLines(unitId: UnitId, syncLines: List<SyncLineAppending>) {
        // A line with neither a point part nor a stat part gets no file update here. It is still
        // inserted as a database row below, because that step maps syncLines rather than
        // linePartsData.
        val linePartsData = syncLines.mapNotNull { lineAppend ->
            val lineParts = convertLineParts(lineAppend.line)
            val lineDetails = convertLineDetails(lineAppend.line)
            if (lineParts == null && lineDetails == null) {
                return@mapNotNull null
            }

            LineFileModel(pointPart = lineParts, statPart = lineDetails).withUuid(lineAppend.line.uuid)
        }
        // transformLineFiles passes each UUID together with its existing file model, or null when
        // none exists yet.
        lineFileModelDataStore.transformLineFiles(linePartsData.map { it.uuid }) { lineModel, lineUuid ->
            val lineFileModel = linePartsData.first { it.uuid == lineUuid }.lineFileModel

            val safeModel = lineModel ?: LineFileModel()
            // Each part is replaced only when the incoming one is non-null. A stat-only update,
            // for example, keeps the point part already stored on disk.
            safeModel.copy(
                pointPart = lineFileModel.pointPart ?: safeModel.pointPart,
                statPart = lineFileModel.statPart ?: safeModel.statPart
            )
        }

        // The first valid position is located by wrapping each raw position in GarminPoint and
        // checking isValid.
        val insertLines = syncLines.map { append ->
            val firstPosition = append.line.pointPart
                ?.genericPositions
                ?.firstOrNull { GarminPoint(it).isValid() }
                ?.let { GarminPoint(it) }
            // Timestamp entries of -1 are skipped as missing. The first real one is read as
            // seconds, so 1000 becomes Date(1000000 ms).
            val firstPositionTimestamp = append.line.pointPart
                ?.timestamps
                ?.firstOrNull { it != -1 }
                ?.let { Date(TimeUnit.SECONDS.toMillis(it.toLong())) }

            LineWithDerivedData(
                line = append.line,
                latitude = firstPosition?.latitudeDegrees(),
                longitude = firstPosition?.longitudeDegrees(),
                startDate = firstPositionTimestamp,
            )
        }
        // Database rows are written only after the line files are transformed.
        collectionDao.insertUnitLines(insertLines, unitId)
    }

    private suspend fun insertOrUpdateActiveLines(unitId: UnitId, lines: List<SyncLineAppending>) {
        // Unlike library lines, the new point part is merged into the stored one at the line's
        // point offset, and the stat part is left untouched.
        lineFileModelDataStore.transformLineFiles(lines.map { it.line.uuid }) { lineModel, lineUuid ->
            val append = lines.first { it.line.uuid == lineUuid }
            val newLine = append.line
            // The unsigned offset is converted to Int before it is passed to mergeLines.
            val linePointOffset = append.linePointOffset.toInt()
            val safeModel = lineModel ?: LineFileModel()
            safeModel.copy(
                pointPart = mergeLines(
                    base = safeModel.pointPart,
                    part = convertLineParts(newLine),
                    pointOffset = linePointOffset
                )
            )
        }
        activeLineDao.upsertAll(lines.map { append ->
            val deviceLine = append.line
            // For a current recording with a nonzero offset, the offset becomes the point count.
            // Otherwise the count is the larger of the generic and named position counts, so 120
            // generic and 5 named positions give 120, and a missing point part gives 0.
            val activeLinePointOffset = if (deviceLine.lineType == ExploreLibrarySyncService.LineType.CURRENT_RECORDING &&
                append.linePointOffset != 0u
            ) {
                append.linePointOffset.toInt()
            } else {
                maxOf(
                    deviceLine.pointPart?.genericPositions?.size ?: 0,
                    deviceLine.pointPart?.namedPointPositions?.size ?: 0
                )
            }
            // Sport and subSport fall back to 0 when the line has no sport part.
            activeLineFactory.create(
                type = deviceLine.lineType.toActiveLineType(),
                device = ActiveLine.Device.ExploreCompatible(append.unitId),
                lineUuid = deviceLine.uuid,
                editDate = Date(),
                pointCount = activeLinePointOffset,
                sport = deviceLine.sportPart?.sport?.toInt() ?: 0,
                subSport = deviceLine.sportPart?.subSport?.toInt() ?: 0,
                navigationItemName = append.navigationItemName
            )
        })

        // Purge the realtime tracking points when inserting a new active line
        realtimeTrackingPointDao.purgeByDeviceUnitId(unitId = unitId)
    }

    /**
     * Asset lines carry trackEventPointOffset, not the linePointOffset used for active lines.
     */
    private suspend fun insertOrUpdateAssetLines(
        unitId: UnitId,
        lines: List<SyncLineAppending>
    ) {
        // The per-line results are not used
        lanviMexSyncAdapter.insertOrUpdateLines(
            unitId,
            lines.map { LanviMexSyncAdapter.LineWithPointOffset(it.line, it.trackEventPointOffset) }
        ).forEach { }
    }

    /**
     * Despite using mapNotNull, this only filters: lines failing isValidActivity become null and
     * are dropped, and passing lines are kept unchanged.
     */
    private fun List<SyncLineAppending>.filterLinesWithPositions(): List<SyncLineAppending> = mapNotNull { append ->
        if (append.line.isValidActivity()) {
            append
        } else {
            syncLogger.logVerbose("Ignoring ${append.line.uuid} because it doesn't have enough positions. ")
            null
        }
    }

    /**
     * Keeps lines whose isValidLine check passes and logs each one it drops.
     */
    private fun List<SyncLineAppending>.filterLinesWithPoints(): List<SyncLineAppending> = filter { append ->
        if (append.line.isValidLine()) {
            true
        } else {
            syncLogger.logVerbose("Ignoring ${append.line.uuid} because it doesn't have a valid points part.")
            false
        }
    }

    /**
     * Returns null when the line has no point part. Heart rates are always written as an empty
     * list, and asset states come from the track event part as enum ordinals, defaulting to empty.
     */
    private fun convertLineParts(line: ExploreLibrarySyncService.Line): LineFileModel.PointPart? = line.pointPart?.run {
        LineFileModel.PointPart(
            genericPositions = genericPositions,
            coordinateSystem = coordinateSystem?.let {
                // This when is exhaustive, so adding a coordinate system constant requires adding
                // a mapping here.
                when (it) {
                    CoordinateSystem.WGS84 -> LineFileModel.CoordinateSystem.WGS84
                    CoordinateSystem.GCJ02 -> LineFileModel.CoordinateSystem.GCJ02
                }
            },
            altitudesMeters = altitudesMeters,
            timestamps = timestamps,
            heartRatesBpm = emptyList(),
            cadencesRpm = cadencesRpm,
            temperaturesCelsius = temperaturesCelsius,
            speedsMps = speedsMps,
            namedPointPositions = namedPointPositions,
            namedPointAltitudesMeters = namedPointAltitudesMeters,
            namedPointStrings = namedPointStrings,
            namedPointIcons = namedPointIcons,
            namedPointFitTypes = namedPointFitTypes,
            namedPointFitMessageIndexes = namedPointFitMessageIndexes,
            namedPointDistancesMeters = namedPointDistancesMeters,
            namedPointIndices = namedPointGenericIndices,
            assetStates = line.trackEventPart?.trackingPointItem?.assetStates
                ?.map { it.ordinal } ?: emptyList(),
            startFlag = startFlag,
            routingModes = segmentRoutingModes.map {
                // Routing modes are mapped one to one, and a new mode constant must be added here
                // as well.
                when (it) {
                    ExploreLibrarySyncService.RoutingMode.Straight -> LineFileModel.RoutingMode.Straight
                    ExploreLibrarySyncService.RoutingMode.Calculated -> LineFileModel.RoutingMode.Calculated
                }
            },
            segmentSports = segmentSports,
            segmentSubSports = segmentSubSports
        )
    }

    /**
     * Returns null when the line has no stat part; otherwise each statistic is copied field for
     * field.
     */
    private fun convertLineDetails(line: ExploreLibrarySyncService.Line): LineFileModel.StatPart? = line.statPart?.run {
        LineFileModel.StatPart(
            distanceMeters = distanceMeters,
            totalAscentMeters = totalAscentMeters,
            totalDescentMeters = totalDescentMeters,
            timerTimeSeconds = timerTimeSeconds,
            elapsedTimeSeconds = elapsedTimeSeconds,
            movingTimeSeconds = movingTimeSeconds,
            stoppedTimeSeconds = stoppedTimeSeconds,
            movingSpeedMps = movingSpeedMps,
            maxSpeedMps = maxSpeedMps,
            maxElevationMeters = maxElevationMeters,
            minElevationMeters = minElevationMeters,
            avgCadenceRpm = avgCadenceRpm,
            avgSpeedMps = avgSpeedMps
        )
    }

    /**
     * The query is limited to the given line type on the one unit's ExploreCompatible device.
     */
    fun getActiveLineUuids(lineType: ActiveLine.Type, unitId: UnitId): List<UUID> =
        activeLineDao.findUuids(
            types = listOf(lineType),
            devices = listOf(ActiveLine.Device.ExploreCompatible(unitId)),
        )
}
