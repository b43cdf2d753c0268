/*
 * Reads and writes lines synced from a device across three stores: a device line table, an active
 * line store and an asset sync adapter. Reads go to either the active store or the table, chosen
 * by the caller's flag. On insert, each incoming line is routed by its type to one branch. The
 * library branch merges file models through the line transactor before it records per-line fixes
 * in the table. The active branch merges partial geometry, inserts active line records and only
 * then asks the line syncer to sync the unit.
 */
package com.garmin.sync.library.device

import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.CoordinateSystem
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.LineFileModel
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import shared.core.data.activeline.store.ActiveLineStore
import shared.core.data.activeline.store.LineSyncer
import shared.core.data.library.db.DeviceLineDao
import shared.core.data.library.db.LineFix
import shared.core.data.library.db.LineTransactor
import device.unit.UnitId
import app.library.sync.DeviceLine
import shared.core.device.sync.lines.SyncLine2
import app.sync.model.CoordinateUtils
import shared.core.geo.Position

/**
 * Wraps the two line stores, the asset adapter, the transactor, the syncer and the active line
 * factory that the insert branches share; the class adds no state of its own.
 */
class LinesDbStore(
    val deviceLineDao: DeviceLineDao,
    val activeLineStore: ActiveLineStore,
    val assetSyncAdapter: LanviMexSyncAdapter,
    val lineTransactor: LineTransactor,
    val lineSyncer: LineSyncer,
    val activeLineFactory: ActiveLine.Factory
) {
    /**
     * Looks up one line in the active store or the table, depending on the flag, and converts it;
     * returns null when that store has no line with the id.
     */
    fun getLine(lineId: UUID, isLineActive: Boolean): DeviceLine? {
        return if (isLineActive) {
            activeLineStore.getLine(lineId)?.let {
                fromActiveLine(it)
            }
        } else {
            deviceLineDao.getLines(listOf(lineId)).firstOrNull()?.let {
                fromStoredLine(it)
            }
        }
    }

    fun getLines(lineIds: List<UUID>, isLineActive: Boolean): List<DeviceLine> {
        return if (isLineActive) {
            // Scans every active line and keeps those whose id is in the list, so the result
            // follows the store's order, not the order of lineIds, and ids not found are dropped.
            activeLineStore.getAllLines().filter { lineIds.contains(it.lineId) }.map {
                fromActiveLine(it)
            }
        } else {
            deviceLineDao.getLines(lineIds).map {
                fromStoredLine(it)
            }
        }
    }

    /**
     * Stores each of [lines] in the store that matches its line type.
     */
    suspend fun insertLines(deviceUnitId: UnitId, lines: List<SyncLine2>) {
        // The grouping key is a LineStore value, so each group of lines is handled by exactly one
        // branch below.
        lines.groupBy(keySelector = { isNavigationOrRecording(it.line.type) }).forEach { (lineStore, grouped) ->
            when (lineStore) {
                LineStore.LIBRARY -> {
                    val validLines = grouped.validLines()
                    // A line yields a model if it has geometry or metadata; lines with neither are
                    // left out of the transactor update.
                    val lineModels = validLines.mapNotNull {
                        val fileModel = buildLineFileModel(it.line)
                        val metadataModel = buildLineMetadata(it.line)
                        if (fileModel != null || metadataModel != null) {
                            LineFileModel(
                                lineFile = fileModel,
                                metadata = metadataModel
                            ).withId(it.line.id)
                        } else {
                            null
                        }
                    }
                    // For each id, a part of the new model that is null keeps the stored part, and
                    // a part that is present replaces it; with no stored model, the parts are
                    // merged into an empty one.
                    lineTransactor.updateLines(
                        uuids = lineModels.map { it.id },
                        withChanges = { prev, uuid ->
                            val model = lineModels.first { it.id == uuid }.model
                            val previous = prev ?: LineFileModel()
                            previous.copy(
                                lineFile = model.lineFile ?: previous.lineFile,
                                metadata = model.metadata ?: previous.metadata
                            )
                        }
                    )

                    // Builds one fix per valid line, even where no file model was stored for it.
                    val lineFixes = validLines.map { syncLine ->
                        val position = syncLine.line.geometry?.positions
                            ?.firstOrNull { CoordinateUtils.isValid(Position(it)) }
                            ?.let { Position(it) }
                        // Timestamps are in seconds, and -1 marks a missing one: with a first
                        // usable value of 1000, the date becomes 1,000,000 ms after the epoch.
                        val changedAt = syncLine.line.geometry?.timestamps
                            ?.firstOrNull { it != -1 }
                            ?.let { Date(TimeUnit.SECONDS.toMillis(it.toLong())) }
                        LineFix(
                            syncLine.line,
                            position?.let { CoordinateUtils.latitude(it) },
                            position?.let { CoordinateUtils.longitude(it) },
                            changedAt
                        )
                    }
                    deviceLineDao.insertLines(lineFixes, deviceUnitId)
                }
                LineStore.ACTIVE -> {
                    // The device sends a part of the line plus an offset; the stored file and the
                    // part are merged so that data already held is extended and not overwritten.
                    lineTransactor.updateLines(
                        uuids = grouped.map { it.line.id },
                        withChanges = { prev, uuid ->
                            val previousModel = grouped.first { it.line.id == uuid }
                            val partialLine = previousModel.partialLine
                            val partOffset = previousModel.partOffset
                            val previous = prev ?: LineFileModel()
                            previous.copy(
                                lineFile = mergeLineFiles(
                                    previous.lineFile,
                                    buildLineFileModel(partialLine),
                                    partOffset
                                )
                            )
                        }
                    )

                    // Active line records are inserted only after the transactor update, and the
                    // syncer runs after both steps.
                    activeLineStore.insertLines(grouped.map {
                        activeLineFactory.create(
                            when (it.line.type) {
                                // Only a current recording gets the recording type; every other
                                // line type in this branch becomes Navigation.
                                ExploreLibrarySyncService.LineType.CURRENT_RECORDING -> ActiveLine.Type.CurrentRecording
                                else -> ActiveLine.Type.Navigation
                            },
                            ActiveLine.Source.Device(it.sourceId),
                            it.line.id,
                            Date(),
                            maxOf(
                                it.line.geometry?.positions?.size ?: 0,
                                it.line.geometry?.routePositions?.size ?: 0
                            ),
                            it.line.indexRange?.start?.d() ?: 0,
                            it.line.indexRange?.end?.d() ?: 0
                        )
                    })
                    lineSyncer.sync(deviceUnitId)
                }
                LineStore.ASSET -> {
                    val results = assetSyncAdapter.syncLines(
                        deviceUnitId,
                        grouped.map {
                            // Each line is passed with its asset type and a null third argument.
                            LanviMexSyncAdapter.AssetLine(it.line, it.assetType, null)
                        }
                    )
                    // the individual results are not inspected
                    results.forEach { }
                }
            }
        }
    }

    /**
     * Maps a synced line's geometry into a stored line file and returns null when the line has no
     * geometry.
     */
    fun buildLineFileModel(lineLibrary: ExploreLibrarySyncService.Line): LineFileModel.LineFile? {
        val geometry = lineLibrary.geometry ?: return null

        return LineFileModel.LineFile(
            geometry.positions,
            geometry.coordinateSystem?.let {
                // Each of the two device coordinate systems maps to the stored value of the same
                // name; a missing system stays null.
                when (it) {
                    CoordinateSystem.WGS84 -> LineFileModel.CoordinateSystem.WGS84
                    CoordinateSystem.GCJ02 -> LineFileModel.CoordinateSystem.GCJ02
                }
            },
            geometry.altitudes,
            geometry.timestamps,
            emptyList(),
            geometry.pointTypes,
            geometry.speeds,
            geometry.headings,
            geometry.routePositions,
            geometry.distances,
            geometry.labels,
            geometry.heartRates,
            geometry.cadences,
            geometry.powers,
            geometry.temperatures,
            geometry.pauses,
            lineLibrary.assetInfo?.status?.states?.map { assetState -> assetState.ordinal } ?: emptyList()
        )
    }

    /**
     * Copies the synced metadata field by field into the stored model and returns null when the
     * line has no metadata.
     */
    fun buildLineMetadata(lineLibrary: ExploreLibrarySyncService.Line): LineFileModel.Metadata? {
        val metadata = lineLibrary.metadata ?: return null
        return LineFileModel.Metadata(
            provider = metadata.provider,
            providerId = metadata.providerId,
            openlrFormat = metadata.openlrFormat,
            openlrLrcParams = metadata.openlrLrcParams,
            openlrVehicleType = metadata.openlrVehicleType,
            openlrOrient = metadata.openlrOrient,
            openlrSepAngle = metadata.openlrSepAngle,
            openlrDivLength = metadata.openlrDivLength,
            openlrAppType = metadata.openlrAppType,
            openlrNavMode = metadata.openlrNavMode,
            openlrBikeOnlyConstruction = metadata.openlrBikeOnlyConstruction,
            tilesCount = metadata.tilesCount,
            dataSize = metadata.dataSize
        )
    }

    // Keeps only the lines that contain at least one valid position.
    fun List<SyncLine2>.validLines(): List<SyncLine2> {
        return this.filter { syncLine2 ->
            val pointsInMeters = syncLine2.line.geometry?.positions.orEmpty() + syncLine2.line.geometry?.routePositions.orEmpty()
            val pointsInDegrees = pointsInMeters.mapNotNull {
                val pos = Position(it)
                if (CoordinateUtils.isValid(pos)) {
                    pos
                } else {
                    null
                }
            }
            // True as soon as one position passes the coordinate check; a line without geometry is
            // filtered out.
            pointsInDegrees.any()
        }
    }
}
