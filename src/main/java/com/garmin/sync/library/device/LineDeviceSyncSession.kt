/*
 * Runs one device's side of line sync, in both directions. When the device writes a line digest or
 * an active-line digest, the session compares it with local data and queues read requests in a
 * LineReadOperation. It then answers each LineDataReadyRequest with the next request and persists
 * each line once all its parts have arrived. When the device reads, onLineDigestReadRequest pages
 * line references out of a cached DigestPage, and onLineReadRequest serves one part of one line
 * from a cached CachedLineData, paging points by offset. readOperation must be set by a digest
 * write before any data-ready request arrives, and the two caches carry paging state between
 * calls.
 */
package com.garmin.sync.library.device

import activeline.storage.ActiveLineDao as ActiveLineStore
import device.unit.UnitId
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData.PointsPart
import app.messaging.GdiTypeMapper
import explore.sync.ExploreLibrarySyncServiceAdapter
import status.ExploreSyncSmartCodec
import app.library.entity.LineFileRepository as ActiveLineStoreRef
import app.library.entity.LibraryDao as DeviceLineDao
import app.library.entity.LineEntity
import app.library.entity.MarkUpdatedDao as LineTransactor
import app.library.entity.TransactionValueStore
import app.library.entity.LineDao as SyncManager
import app.library.entity.TransactionRange
import app.library.entity.DeleteDao as WaypointRefSplit
import app.sync2.SyncLineReadRequest
import app.core.sync.device.line.CachedLineData
import app.library.sync.DefaultNames as CollectionStore
import app.library.sync.DeviceSyncCapabilityManager
import app.library.sync.CollectionRangeSplit
import app.core.sync.device.line.DigestPage
import app.library.sync.LineCapabilities
import app.library.sync.SyncLineAppending
import app.library.sync.Countable as SyncSettings
import explore.core.sync.device.waypoint.WaypointProtoMapper
import logging.Logger2
import timber.log.Timber
import app.geo.toUnsignedSeconds
import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import com.garmin.dataformat.Epoch
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineCapability
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LinePart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ReadStatus
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability
import com.garmin.explore.library.datastore.LineType
import com.garmin.proto.generated.GDIDataTypes.CoordinateSystem as GDICoordinateSystem
import com.garmin.proto.generated.GDIExploreSyncProto
import com.garmin.sync.TransactionKey
import app.sync3.SyncComparisonFactory
import com.garmin.explore.sync.websync.SyncDigestComparison
import linedata.LineDataStore as LineFiles
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.garmin.explore.sync.library.device.LinesDbStore

/**
 * The private constructor means instances come only from SessionFactory.createSession. Each
 * instance binds one deviceId and keeps readOperation, cachedPage and cachedLineData, so paging
 * and request state from one call carries into later calls on the same instance.
 */
class LineDeviceSyncSession private constructor(
    private val lineNames: CollectionStore,
    private val lineRepository: DeviceLineDao,
    private val lineFileStore: ActiveLineStore,
    private val digestStore: SyncManager,
    private val lineSource: LineTransactor,
    private val lineDigestStore: WaypointRefSplit,
    private val transactionStore: TransactionValueStore,
    private val log: Logger2,
    private val lineFiles: LineFiles,
    private val activeLineStore: ActiveLineStoreRef,
    private val syncSettings: SyncSettings,
    private val lanviMexAdapter: LanviMexSyncAdapter,
    private val linesDb: LinesDbStore,
    private val deviceId: UnitId,
    private val allowActivities: Boolean,
    private val coordinateTransform: DeviceSyncCapabilityManager) {

    /**
     * Holds the stores shared by all sessions and hands them to each new session with the
     * per-device values.
     */
    class SessionFactory(
        private val lineNames: CollectionStore,
        private val lineStore: DeviceLineDao,
        private val fileStore: ActiveLineStore,
        private val digestStore: SyncManager,
        private val lineSource: LineTransactor,
        private val lineDigestStore: WaypointRefSplit,
        private val transactionStore: TransactionValueStore,
        private val log: Logger2,
        private val lineFiles: LineFiles,
        private val activeLineStore: ActiveLineStoreRef,
        private val syncSettings: SyncSettings,
        private val lanviMexAdapter: LanviMexSyncAdapter,
        private val linesDb: LinesDbStore
    ) {
        /**
         * Combines the factory's stores with the device id, the activity flag and the capability
         * manager passed here to build a session.
         */
        fun createSession(
            deviceId: UnitId,
            allowActivities: Boolean,
            lastSyncTime: Long?,
            coordinateTransform: DeviceSyncCapabilityManager,
            navItemUuid: java.util.UUID? = null,
            isHistoricalSync: Boolean = false
        ): LineDeviceSyncSession = LineDeviceSyncSession(
            lineNames,
            lineStore,
            fileStore,
            digestStore,
            lineSource,
            lineDigestStore,
            transactionStore,
            log,
            lineFiles,
            activeLineStore,
            syncSettings,
            lanviMexAdapter,
            linesDb,
            deviceId,
            allowActivities,
            coordinateTransform
        )
    }

    /**
     * Set by each digest write handler, which replaces any earlier operation;
     * onLineDataReadyRequest throws while it is null.
     */
    private var readOperation: LineReadOperation? = null
    /**
     * The last digest page built. It is reused while the range and capability mask match, so a
     * later pageStart indexes the same list of references.
     */
    private var cachedPage: DigestPage? = null
    /**
     * The last loaded line record, its line file and the capability mask. Paged point reads of the
     * same line reuse it instead of loading it again.
     */
    private var cachedLineData: CachedLineData? = null
    /**
     * Converts between the model request and response types and their protobuf service wrapper.
     */
    private val serviceAdapter = ExploreLibrarySyncServiceAdapter(GdiTypeMapper())

    /**
     * Copies the window [currentOffset, min(currentOffset + pointLimit, positionsCount)) of
     * positions into the builder. Parallel series are added for the same window when the mask
     * allows them. Returns true while positions remain past the window. Example: with 250
     * positions, offset 200 and limit 100, end is 250 and the result is false; with offset 0, end
     * is 100 and the result is true.
     */
    private fun addPointsData(
        prepareRequest: GDIExploreSyncProto.Line.Points.Builder,
        callingEapp: Int,
        currentOffset: Int,
        pointLimit: Int,
        pointsPart: PointsPart
    ): Boolean {
        // An offset at or past the last position adds nothing and reports no more data.
        if (currentOffset >= pointsPart.positionsCount) {
            return false
        }

        prepareRequest.setPointOffset(currentOffset)

        val end = Math.min(currentOffset + pointLimit, pointsPart.positionsCount)

        prepareRequest.addAllPositions(pointsPart.positionsList.subList(currentOffset, end))

        // Bit 0x10 of the mask enables the per-point series. Each series is added only when the
        // source has entries, and subList needs it to be at least end long; a shorter series
        // throws, and onLineReadRequest turns that into an error status.
        if (callingEapp and 0x10 != 0) {
            if (pointsPart.altitudesCount > 0) {
                prepareRequest.addAllAltitudes(pointsPart.altitudesList.subList(currentOffset, end))
            }

            if (pointsPart.timestampsCount > 0) {
                prepareRequest.addAllTimestamps(pointsPart.timestampsList.subList(currentOffset, end))
            }

            // Heart rates and cadences are strings, so they are cut with substring over the same
            // index window, which treats each character as one point's value.
            if (pointsPart.hasHeartRates()) {
                prepareRequest.setHeartRates(pointsPart.heartRates.substring(currentOffset, end))
            }

            if (pointsPart.hasCadences()) {
                prepareRequest.setCadences(pointsPart.cadences.substring(currentOffset, end))
            }

            if (pointsPart.temperaturesCount > 0) {
                prepareRequest.addAllTemperatures(pointsPart.temperaturesList.subList(currentOffset, end))
            }

            if (pointsPart.speedsCount > 0) {
                prepareRequest.addAllSpeeds(pointsPart.speedsList.subList(currentOffset, end))
            }
        }

        // Bit 4 of the mask enables start flags, which are cut with the same window as the
        // positions.
        if (callingEapp and 4 != 0 && pointsPart.startFlagsCount > 0) {
            prepareRequest.addAllStartFlags(pointsPart.startFlagsList.subList(currentOffset, end))
        }

        // Compares against positionsCount only; the parallel series follow the same window, so
        // they need no check of their own.
        return end < pointsPart.positionsCount
    }

    /**
     * Pages named points with the same offset and limit as the plain points, so one next offset
     * serves both lists. Bit 0x20 enables named points at all, bit 1 adds icons, and bit 2 adds
     * fit types, message indexes and distances. Returns true while named points remain past the
     * window.
     */
    private fun addNamedPoints(
        prepareStartActivity: GDIExploreSyncProto.Line.Points.Builder,
        callerName: Int,
        currentOffset: Int,
        pointLimit: Int,
        pointsPart: PointsPart
    ): Boolean {
        // Without bit 0x20, or with an offset past the named points, nothing is added and no more
        // data is reported, even when plain points still remain.
        if (callerName and 0x20 == 0 || currentOffset >= pointsPart.namedPointPositionsCount) {
            return false
        }

        prepareStartActivity.setNamedPointOffset(currentOffset)

        val end = Math.min(currentOffset + pointLimit, pointsPart.namedPointPositionsCount)

        prepareStartActivity.addAllNamedPointPositions(pointsPart.namedPointPositionsList.subList(currentOffset, end))

        if (pointsPart.namedPointAltitudesCount > 0) {
            prepareStartActivity.addAllNamedPointAltitudes(pointsPart.namedPointAltitudesList.subList(currentOffset, end))
        }

        if (pointsPart.namedPointStringsCount > 0) {
            prepareStartActivity.addAllNamedPointStrings(pointsPart.namedPointStringsList.subList(currentOffset, end))
        }

        // Icons need bit 1 and a non-empty source list; they share the window of the named
        // positions.
        if (callerName and 1 != 0 && pointsPart.namedPointIconsCount > 0) {
            prepareStartActivity.addAllNamedPointIcons(pointsPart.namedPointIconsList.subList(currentOffset, end))
        }

        // Bit 2 adds three more series, each only when its source has entries.
        if (callerName and 2 != 0) {
            if (pointsPart.namedPointFitTypesCount > 0) {
                prepareStartActivity.addAllNamedPointFitTypes(pointsPart.namedPointFitTypesList.subList(currentOffset, end))
            }

            if (pointsPart.namedPointFitMessageIndexesCount > 0) {
                prepareStartActivity.addAllNamedPointFitMessageIndexes(
                    pointsPart.namedPointFitMessageIndexesList.subList(currentOffset, end)
                )
            }

            if (pointsPart.namedPointDistancesCount > 0) {
                prepareStartActivity.addAllNamedPointDistances(pointsPart.namedPointDistancesList.subList(currentOffset, end))
            }
        }

        // Reports more only for named points; the caller combines this with the plain-point
        // result.
        return end < pointsPart.namedPointPositionsCount
    }

    /**
     * Fills a points page from the cached line file. It sets timing from the line's points history
     * and the coordinate system, then fills plain and named points from the same offset. It
     * returns true when either list has more data, so the caller asks for another page.
     */
    private fun addLineFilePoints(
        prepareRequest: GDIExploreSyncProto.Line.Points.Builder,
        eapps: Int,
        offset: Int,
        max: Int,
        lineData: CachedLineData
    ): Boolean {
        // A line file without a points part leaves the builder without timing or points, and the
        // caller still reports success.
        if (!lineData.lineData.hasPointsPart()) {
            log.logWarning("LineData file for {} doesn't have a points part!?", lineData.line.uuid)
            return false
        }

        val points = lineData.lineData.pointsPart
        prepareRequest.setTiming(WaypointProtoMapper.toProto(lineData.line.pointsPartHistory))

        // WGS84 is set first as the default and is overwritten only when the stored points part
        // names its own coordinate system.
        prepareRequest.setCoordinateSystem(GDICoordinateSystem.WGS84)
        if (lineData.lineData.pointsPart.hasCoordinateSystem()) {
            val coordinateSystem = points.coordinateSystem
            prepareRequest.setCoordinateSystem(WaypointProtoMapper.toProto(coordinateSystem))
        }

        val hasMorePoints = addPointsData(prepareRequest, eapps, offset, max, points)
        val hasMoreNamedPoints = addNamedPoints(prepareRequest, eapps, offset, max, points)

        // Either list still having data keeps paging going. Because both lists use one offset, the
        // longer list decides how many pages are sent.
        return hasMorePoints || hasMoreNamedPoints
    }

    /**
     * Intersects the device's capabilities with the defaults and falls back to the defaults when
     * the device sends none. It builds requests for the active recording and navigation plus the
     * requests returned by lanviMexAdapter for tracking events. The new operation replaces
     * readOperation, and its first request goes back in a SUCCESS response.
     */
    suspend fun onActiveLineDigestWriteRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.ActiveLineDigestWriteRequest
    ): ExploreLibrarySyncService.ActiveLineDigestWriteResponse {
        val combinedCapabilities = request.capabilities?.intersect(LineCapabilities.defaultCapabilities)
        // An active-line write without a digest is rejected outright, before any stored active
        // line is touched.
        val activeLines = request.digest ?: throw IllegalArgumentException()
        log.logDebug(
            "Active Line - Received ActiveLineDigestWriteRequest recording:{}, navigation:{}, trackEvents:{}",
            activeLines.activeRecording != null,
            activeLines.activeNavigation != null,
            activeLines.trackingEvents.size
        )
        // This call also deletes stored active lines the device reports as Inactive, before any
        // request is queued.
        val localRequests = processWriteActiveLineDigest(activeLines, unitId)
        val trackingRequests = lanviMexAdapter.processActiveLineDigest(unitId, activeLines)
        val operation = LineReadOperation(
            combinedCapabilities ?: LineCapabilities.defaultCapabilities,
            localRequests + trackingRequests
        )
        // Replaces any operation still in progress, so its queued requests and half-assembled line
        // are dropped.
        readOperation = operation
        val response = ExploreLibrarySyncService.ActiveLineDigestWriteResponse(
            ExploreLibrarySyncService.WriteStatus.SUCCESS,
            operation.getResponse(null)
        )
        log.logDebug("{}: Send ActiveLineDigestWriteResponse: {}", unitId, response.lineReadOp)
        return response
    }

    /**
     * Handles the device's full library digest. When activities are not allowed, activity entries
     * are filtered out first. The remaining entries are compared with local data, and the
     * resulting read requests become the new readOperation, whose first request is returned.
     */
    suspend fun onLineDigestWriteRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.LineDigestWriteRequest
    ): ExploreLibrarySyncService.LineDigestWriteResponse {
        val combinedCapabilities = request.capabilities?.intersect(LineCapabilities.defaultCapabilities)
        var digest = request.digest
        // Removes ACTIVITY entries before the empty check, so a digest of only activities is
        // answered like an empty one.
        if (digest != null && !allowActivities) {
            digest = ExploreLibrarySyncService.LineDigest(digest.lines.filter { it.lineType != ExploreLibrarySyncService.LineType.ACTIVITY })
        }
        log.logDebug(
            "{}: deviceCapabilities: {}, combinedCapabilities: {}, lineCount: {}",
            unitId,
            request.capabilities,
            combinedCapabilities,
            digest?.lines?.size
        )
        // An empty or missing digest returns SUCCESS with no read op and leaves readOperation as
        // it was.
        if (digest == null || digest.lines.isNullOrEmpty()) {
            return ExploreLibrarySyncService.LineDigestWriteResponse(ExploreLibrarySyncService.WriteStatus.SUCCESS, null)
        }

        val requests = processDigest(digest)
        val operation = LineReadOperation(combinedCapabilities!!, requests)
        readOperation = operation
        return ExploreLibrarySyncService.LineDigestWriteResponse(
            ExploreLibrarySyncService.WriteStatus.SUCCESS,
            operation.getResponse()
        )
    }

    /**
     * Feeds one chunk of line data sent by the device into the current operation, then answers
     * with the operation's next request, which is null once the queue is empty.
     */
    suspend fun onLineDataReadyRequest(
        request: ExploreLibrarySyncService.LineDataReadyRequest
    ): ExploreLibrarySyncService.LineDataReadyResponse {
        val operation = readOperation
            ?: throw IllegalStateException("Unsolicited line data received.")
        operation.received(request)
        return ExploreLibrarySyncService.LineDataReadyResponse(operation.getResponse())
    }

    /**
     * Serves one page of line references for a transaction range. pageStart, maxReferenceCount and
     * the capability mask are optional. The page list is built once per range and mask and then
     * sliced. Example: 12 references with a limit of 5 give MORE with next start 5, then MORE with
     * next start 10, then SUCCESS at start 10 with 2 references. Any exception yields ERROR.
     */
    fun onLineDigestReadRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.LineDigestReadRequest
    ): ExploreLibrarySyncService.LineDigestReadResponse? {
        // The model request is read through its protobuf form, and the answer goes back as a model.
        val destinationId = unitId
        val maxTransaction = ExploreSyncSmartCodec.getService(serviceAdapter.toSmart(request))!!.lineDigestReadRequest
        var min: Int? = null
        val maxTransaction1: Int?

        if (maxTransaction.hasMinTransactionId()) {
            min = maxTransaction.minTransactionId
        }

        if (maxTransaction.hasMaxTransactionId()) {
            maxTransaction1 = maxTransaction.maxTransactionId
        } else {
            maxTransaction1 = null
        }

        val offset = if (maxTransaction.hasPageStart()) {
            maxTransaction.pageStart
        } else {
            0
        }

        // Without an explicit limit, the cached page's limit is used, and 5 when nothing is
        // cached.
        val referenceCount = if (maxTransaction.hasMaxReferenceCount()) {
            maxTransaction.maxReferenceCount
        } else {
            if (cachedPage != null) cachedPage!!.maxReferenceCount else 5
        }

        // A missing mask becomes 0. The mask is part of the page cache key, so a different mask
        // forces a rebuild.
        val lineCapabilities = if (maxTransaction.hasCapabilities()) {
            maxTransaction.capabilities
        } else {
            0
        }

        log.logDebug(
            "{}: minTransaction: {}, maxTransaction: {}, pageStart: {}, maxRefCount: {}, lineCapabilities: {}, deviceCapabilities: {}",
            destinationId,
            min,
            maxTransaction1,
            offset,
            referenceCount,
            String.format("0x%x", lineCapabilities),
            coordinateTransform
        )
        val request = GDIExploreSyncProto.LineDigestReadResponse.newBuilder()

        try {
            val buildDigestPage = buildDigestPage(
                destinationId,
                TransactionRange(min, maxTransaction1),
                referenceCount,
                lineCapabilities
            )
            val references = GDIExploreSyncProto.LineReferences.newBuilder()
            // The slice ends at pageStart plus the limit or at the list's end, whichever comes
            // first; a start past the end gives an empty slice.
            val num = Math.min(referenceCount + offset, buildDigestPage.lineRefs.size)
            for (i in offset until num) {
                val lineRef = buildDigestPage.lineRefs[i]

                references.addReferences(lineRef)
                val lineUUID = WaypointProtoMapper.toUuid(lineRef.uuid)
                log.logDebug(
                    "{}: Line digest: line: {}, lineType: {}, deleted: {}",
                    destinationId,
                    lineUUID,
                    lineRef.lineType,
                    lineRef.deleted
                )
            }

            request.setReferences(references)
            // nextPageStart is set only with MORE; the device passes it back as pageStart.
            if (num < buildDigestPage.lineRefs.size) {
                request.setStatus(GDIExploreSyncProto.ReadStatus.READ_STATUS_MORE)
                request.setNextPageStart(num)
            } else {
                request.setStatus(GDIExploreSyncProto.ReadStatus.READ_STATUS_SUCCESS)
            }
        } catch (throwable: Throwable) {
            // An exception thrown while building the page leaves references unset; one thrown
            // during slicing keeps whatever was set before it.
            request.setStatus(GDIExploreSyncProto.ReadStatus.READ_STATUS_ERROR)
            log.logError(throwable, "onLineDigestReadRequest error")
        }

        val wrapper = GDIExploreSyncProto.ExploreSyncService.newBuilder()
        wrapper.setLineDigestReadResponse(request)
        log.logDebug("{}: Send LineDigestReadResponse: {}", destinationId, request.build())

        // The safe cast makes the result null when the conversion gives a different service type.
        return serviceAdapter.toService(ExploreSyncSmartCodec.createSmart(wrapper))
            as? ExploreLibrarySyncService.LineDigestReadResponse
    }

    /**
     * Converts the model request to its protobuf form and hands it to the private overload.
     */
    fun onLineReadRequest(
        unitId: UnitId,
        request: ExploreLibrarySyncService.LineReadRequest
    ): ExploreLibrarySyncService.LineReadResponse {
        return onLineReadRequest(unitId, ExploreSyncSmartCodec.getService(serviceAdapter.toSmart(request))!!.lineReadRequest)
    }

    /**
     * Logs the requested uuid and fills the response. Any exception becomes READ_STATUS_ERROR with
     * the line and next offset cleared, so partial data never goes out with an error status.
     */
    private fun onLineReadRequest(
        includedIds: UnitId,
        request: GDIExploreSyncProto.LineReadRequest
    ): ExploreLibrarySyncService.LineReadResponse {
        if (request.hasDataRequest()) {
            val dataRequest = request.dataRequest
            log.logDebug("{}: Requested line uuid: {}", includedIds, WaypointProtoMapper.toUuid(dataRequest.uuid))
        } else {
            log.logDebug("{}: No data request", includedIds)
        }

        val response = GDIExploreSyncProto.LineReadResponse.newBuilder()
        try {
            fillReadResponse(request, response)
        } catch (throwable: Throwable) {
            log.logError(throwable, "onLineReadRequest error")
            response.setStatus(GDIExploreSyncProto.ReadStatus.READ_STATUS_ERROR)
            response.clearLine()
            response.clearNextPointOffset()
        }
        val body = GDIExploreSyncProto.ExploreSyncService.newBuilder()
        body.setLineReadResponse(response)
        log.logDebug("{}: Send LineReadResponse: {}", includedIds, response.build())

        return serviceAdapter.toService(ExploreSyncSmartCodec.createSmart(body))
            as ExploreLibrarySyncService.LineReadResponse
    }

    /**
     * Builds the reply for one part of one line. The status starts as SUCCESS, and a request
     * without a data request or without a part returns only that status. A missing or unreadable
     * uuid throws, which the caller turns into an error. The line record and file are loaded or
     * reused from cachedLineData, and then only the requested part is filled.
     */
    private fun fillReadResponse(
        request: GDIExploreSyncProto.LineReadRequest,
        response: GDIExploreSyncProto.LineReadResponse.Builder
    ) {
        response.setStatus(GDIExploreSyncProto.ReadStatus.READ_STATUS_SUCCESS)

        if (!request.hasDataRequest()) {
            return
        }
        // One and only requested line
        val dataRequest = request.dataRequest

        if (!dataRequest.hasUuid()) {
            throw IllegalArgumentException("Data request missing UUID")
        }

        val lineUUID = WaypointProtoMapper.toUuid(dataRequest.uuid)
            ?: throw IllegalArgumentException("Data request had invalid UUID")

        if (!dataRequest.hasPart()) {
            return
        }

        // 55 is 0x37, which sets every bit the point builders test (1, 2, 4, 0x10 and 0x20), so a
        // request without a mask gets every series.
        var deli = if (dataRequest.hasCapabilities()) {
            dataRequest.capabilities
        } else {
            55
        }

        var lineData = cachedLineData
        // The cache is reloaded when it is empty, when it holds another uuid or when the mask
        // differs. A line missing from linesDb throws and becomes an error status.
        if (lineData == null || lineData.line.uuid != lineUUID || lineData.capabilities != deli) {
            // Cache line
            val line = linesDb.getLine(lineUUID, false) ?: throw RuntimeException("Line not found")
            val buildLineFileModel = lineFiles.load(lineUUID)

            lineData = CachedLineData(line, deli, buildLineFileModel)
            cachedLineData = lineData
        }

        val exists = lineData
        val lineFile = exists.line

        val builder = GDIExploreSyncProto.Line.newBuilder()

        val g = WaypointProtoMapper.toByteString(lineUUID)
        builder.setUuid(g)
        builder.setLineType(WaypointProtoMapper.toProto(lineFile.lineType))

        // When the device id does not fit an Int, the failure is logged and the field is left
        // unset, but the reply still goes out.
        val deviceIdLine: UnitId? = lineFile.unitId
        if (deviceIdLine != null) {
            try {
                builder.setDeviceId(deviceIdLine.value.toInt())
            } catch (throwable: Throwable) {
                log.logError(throwable, "Failed to convert device ID ($deviceIdLine) to a protobuf integer")
            }
        }

        when (dataRequest.part) {
            GDIExploreSyncProto.LinePart.LINE_PART_SUMMARY -> {
                val summarizer = GDIExploreSyncProto.Line.Summary.newBuilder()
                val lineStart = lineFile.summaryPartHistory

                // A summary edit date at epoch zero leaves the summary empty, with no timing, name
                // or start time.
                if (lineStart.editDate.time != 0L) {
                    val timeDataSummary = WaypointProtoMapper.toProto(lineFile.summaryPartHistory)

                    val lineTitle = lineFile.name
                    // A null or blank name marks the summary timing as deleted, yet the name field
                    // below is still filled with a default.
                    if (lineTitle == null || lineTitle.isBlank()) {
                        timeDataSummary.setDeleted(true)
                    }

                    summarizer.setTiming(timeDataSummary)
                    // A blank name is treated as null so that the default for the line type is
                    // used.
                    val typeName = lineFile.name.let {
                        if (it != null && it.isBlank()) {
                            null
                        } else {
                            it
                        }
                    } ?: when (lineFile.lineType) {
                        LineType.TRACK -> lineNames.defaultTrackName
                        LineType.ROUTE -> lineNames.defaultRouteName
                        LineType.ACTIVITY -> lineNames.defaultActivityName
                        LineType.COURSE -> lineNames.defaultCourseName
                        LineType.CURRENT_RECORDING, LineType.NAVIGATION -> "TODO"
                    }

                    summarizer.setName(typeName)

                    // The start date is sent as unsigned seconds since the Unix epoch, and it is
                    // omitted when there is no start date or the conversion gives null.
                    val offset = lineFile.startDate
                    val utcOffset =
                        if (offset != null) toUnsignedSeconds(offset, TimeUnit.SECONDS, Epoch.UNIX)
                            ?.toInt() else null

                    if (utcOffset != null) {
                        summarizer.setStartTime(utcOffset)
                    }
                }
                builder.setSummary(summarizer)
            }
            // Without pointOffset the page starts at 0. maxPointCount is both the window size and
            // the step to the next offset.
            GDIExploreSyncProto.LinePart.LINE_PART_POINTS -> {
                val maxCount = dataRequest.maxPointCount
                var startOffset = 0

                if (dataRequest.hasPointOffset()) {
                    startOffset = dataRequest.pointOffset
                }

                val pointBuilder = GDIExploreSyncProto.Line.Points.newBuilder()
                val hasMoreData = addLineFilePoints(
                    pointBuilder,
                    deli,
                    startOffset,
                    maxCount,
                    exists
                )
                builder.setPoints(pointBuilder)

                // Example: 250 points, offset 0 and a maximum of 100 give MORE with next offset
                // 100; the page from offset 200 ends the list and leaves SUCCESS.
                if (hasMoreData) {
                    response.setStatus(GDIExploreSyncProto.ReadStatus.READ_STATUS_MORE)
                    response.setNextPointOffset(startOffset + maxCount)
                }
            }
            GDIExploreSyncProto.LinePart.LINE_PART_STAT -> {
                builder.setStat(WaypointProtoMapper.toProto(exists.lineData, lineFile.statsPartHistory))
            }
            GDIExploreSyncProto.LinePart.LINE_PART_SPORT -> {
                val sportBuilder = GDIExploreSyncProto.Line.Sport.newBuilder()

                // As with the summary, an edit date at epoch zero sends an empty sport part.
                if (lineFile.sportPartHistory.editDate.time != 0L) {
                    val timeDataSport = WaypointProtoMapper.toProto(lineFile.sportPartHistory)
                    sportBuilder.setTiming(timeDataSport)
                    sportBuilder.setSport(lineFile.sport)
                    sportBuilder.setSubSport(lineFile.subSport)
                }

                builder.setSport(sportBuilder)
            }
            GDIExploreSyncProto.LinePart.LINE_PART_DISPLAY -> {
                val displayBuilder = GDIExploreSyncProto.Line.Display.newBuilder()

                // The color is set only when the line has a color index and the display history
                // has a non-zero edit date.
                if (lineFile.displayPartHistory.editDate.time != 0L) {
                    val timeDataDisplay = WaypointProtoMapper.toProto(lineFile.displayPartHistory)
                    displayBuilder.setTiming(timeDataDisplay)

                    val displayLineStart = lineFile.colorIndex
                    displayLineStart?.let { displayBuilder.setColor(it.toInt()) }
                }

                builder.setDisplay(displayBuilder)
            }
            else -> {
                Unit
            }
        }

        response.setLine(builder)
    }

    /**
     * Returns the line references for a range and mask, reusing cachedPage when both match.
     * maxRefCount is stored but is not part of the key, so a reused page keeps the limit it was
     * built with. Collections are split into in-range and out-of-range sets, their lines are
     * merged, and activity lines are skipped.
     */
    private fun buildDigestPage(
        unitId: UnitId,
        referenceRange: TransactionRange,
        maxRefCount: Int,
        lineCapabilities: Int
    ): DigestPage {
        val page = this.cachedPage

        if (page != null && page.range == referenceRange && page.capabilities == lineCapabilities) {
            return page
        }

        // The cache is cleared before the queries, so a query that throws leaves nothing cached
        // and the next call rebuilds the page.
        cachedPage = null
        val exploreLines = CollectionRangeSplit(lineRepository, unitId, referenceRange)
        val lineRefs = ArrayList<GDIExploreSyncProto.LineReferences.LineReference>()

        // The HashSet merges records that both queries return, relying on LineEntity
        // equality. Iteration order decides lineRefs order, so pageStart indexes only hold while
        // this page stays cached.
        val lines = HashSet<LineEntity>()
        if (exploreLines.inRangeUuids.isNotEmpty()) {
            // Lines of collections in range are queried without the range's minimum; the other
            // collections' lines use the full range.
            val fullRange = referenceRange.resetMin()
            lines.addAll(
                digestStore.getLinesForCollections(
                    exploreLines.inRangeUuids,
                    fullRange.toIdRange(),
                    coordinateTransform.isCapabilityEnabled(SyncCapability.GCJ02)
                )
            )
        }

        if (exploreLines.outOfRangeUuids.isNotEmpty()) {
            lines.addAll(
                digestStore.getLinesForCollections(
                    exploreLines.outOfRangeUuids,
                    referenceRange.toIdRange(),
                    coordinateTransform.isCapabilityEnabled(SyncCapability.GCJ02)
                )
            )
        }

        for (lineRefModel in lines) {
            // Activity lines are never offered to the device here, whatever the session's
            // allowActivities flag is.
            if (lineRefModel.lineType == LineType.ACTIVITY) {
                log.logDebug(
                    "Ignoring activity line ref: {} \"{}\"",
                    lineRefModel.uuid,
                    lineRefModel.name
                )
                continue
            }

            val lineRefProto = GDIExploreSyncProto.LineReferences.LineReference.newBuilder()
            val lineUUID = WaypointProtoMapper.toByteString(lineRefModel.uuid)
            lineRefProto.setUuid(lineUUID)

            val lineType = WaypointProtoMapper.toProto(lineRefModel.lineType)
            lineRefProto.setLineType(lineType)

            val t = WaypointProtoMapper.toProto(lineRefModel.summaryPartHistory)
            lineRefProto.setSummaryTiming(t)

            val timingData = WaypointProtoMapper.toProto(lineRefModel.statsPartHistory)
            lineRefProto.setStatTiming(timingData)

            val timeData = WaypointProtoMapper.toProto(lineRefModel.displayPartHistory)
            lineRefProto.setDisplayTiming(timeData)

            lineRefProto.setSportTiming(WaypointProtoMapper.toProto(lineRefModel.sportPartHistory))

            lineRefProto.setPointsTiming(WaypointProtoMapper.toProto(lineRefModel.pointsPartHistory))

            lineRefs.add(lineRefProto.build())
            log.logDebug("Added line ref: {} \"{}\"", lineRefModel.uuid, lineRefModel.name)
        }

        // The mask is stored only as part of the cache key; the lines above are not filtered by
        // it.
        val result = DigestPage(referenceRange, maxRefCount, lineCapabilities, lineRefs)
        this.cachedPage = result

        return result
    }

    /**
     * Stores one completed, assembled line as received from this session's device.
     */
    suspend fun persistOperation(t: SyncLineAppending) {
        linesDb.insertLines(deviceId, listOf(t))
    }

    /**
     * Removes active lines the device reports as Inactive, then asks for what is still active. An
     * active recording requests SPORT and POINTS, and active navigation requests POINTS only. Each
     * starts at the stored point count, so only new points are pulled. Example: a stored file with
     * 120 points gives offset 120; no stored file gives 0. The result has zero to two requests,
     * recording first.
     */
    suspend fun processWriteActiveLineDigest(
        activeLines: ExploreLibrarySyncService.ActiveLineDigest,
        unitId: UnitId
    ): List<SyncLineReadRequest> {
        removeInvalidActiveLines(unitId, activeLines)

        val recordingRequest = when (val recording = activeLines.activeRecording) {
            is ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Active -> SyncLineReadRequest(
                recording.uuid,
                setOf(LinePart.SPORT, LinePart.POINTS),
                lineFileStore.findByUuid(recording.uuid)?.pointCount?.toUInt() ?: 0u
            )
            ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Inactive, null -> null
        }

        val navigationRequest = when (val navigation = activeLines.activeNavigation) {
            is ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Active -> SyncLineReadRequest(
                navigation.uuid,
                setOf(LinePart.POINTS),
                lineFileStore.findByUuid(navigation.uuid)?.pointCount?.toUInt() ?: 0u
            )
            ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Inactive, null -> null
        }

        return listOfNotNull(recordingRequest, navigationRequest)
    }

    suspend fun removeInvalidActiveLines(
        unitId: UnitId,
        activeLines: ExploreLibrarySyncService.ActiveLineDigest
    ) {
        // Active line types the device reports as absent are removed for this device
        val inactiveDbTypes = listOfNotNull(
            listOf(ActiveLine.Type.CurrentRecording).takeIf {
                // Only an explicit Inactive removes the stored recording; a null field leaves it.
                activeLines.activeRecording == ExploreLibrarySyncService.ActiveLineDigest.ActiveRecording.Inactive
            },
            ActiveLine.Type.values().filter { it.name.startsWith("Navigation") }.takeIf {
                // Every ActiveLine.Type whose name starts with "Navigation" is removed together,
                // and as with the recording, only an explicit Inactive triggers it.
                activeLines.activeNavigation == ExploreLibrarySyncService.ActiveLineDigest.ActiveNavigation.Inactive
            }
        ).flatten()
        withContext(Dispatchers.IO) {
            // deleteLinesAndCollectUuids returns the uuids it removed. Their files are deleted only when
            // linesDb no longer holds them.
            val removed = lineFileStore.deleteLinesAndCollectUuids(inactiveDbTypes, listOf(ActiveLine.Device.ExploreCompatible(unitId)))
            // Runs inside the IO context, so the linesDb lookup and file deletes stay off the
            // caller's dispatcher.
            removeLines(removed)
        }
    }

    /**
     * Compares the device's digest with local lines. Reference entries are compared part by part,
     * and each entry is skipped when its local line has a different type or was deleted locally.
     * Delete entries are recorded under the current transaction id, and their files are removed.
     * Lines needing a bump get the new transaction id. The result asks only for parts the device
     * holds newer, and drops lines with none.
     */
    suspend fun processDigest(digest: ExploreLibrarySyncService.LineDigest): List<SyncLineReadRequest> {
        val uuids = digest.lines.map { it.uuid }
        val localLines = lineRepository.fetchLines(uuids)
        val deletedIds = lineDigestStore.fetchDeletes(uuids).orEmpty().filterNotNull().map { it.uuid }

        val existingEntries = digest.lines.filterIsInstance<ExploreLibrarySyncService.LineDigest.LineDigestEntry.Reference>()
        val comparisons = existingEntries.mapNotNull { entry ->
            val local = localLines.firstOrNull { it.uuid == entry.uuid }
            // With no local line the type check passes; a local ROUTE against a device TRACK skips
            // the entry.
            val typeMatches = when (local?.lineType) {
                LineType.ROUTE -> entry.lineType == ExploreLibrarySyncService.LineType.ROUTE
                LineType.TRACK -> entry.lineType == ExploreLibrarySyncService.LineType.TRACK
                LineType.ACTIVITY -> entry.lineType == ExploreLibrarySyncService.LineType.ACTIVITY
                else -> true
            }
            if (!typeMatches || deletedIds.contains(entry.uuid)) {
                null
            } else {
                // A missing local part history counts as not derived when comparing.
                entry.uuid to listOf(
                    LinePart.SUMMARY to SyncComparisonFactory.createDigestComparison(
                        entry.summaryPartVersionStamp?.editTime,
                        entry.summaryPartVersionStamp?.isDerived ?: false,
                        local?.summaryPartHistory?.editDate,
                        local?.summaryPartHistory?.derived ?: false
                    ),
                    LinePart.POINTS to SyncComparisonFactory.createDigestComparison(
                        entry.pointPartVersionStamp?.editTime,
                        entry.pointPartVersionStamp?.isDerived ?: false,
                        local?.pointsPartHistory?.editDate,
                        local?.pointsPartHistory?.derived ?: false
                    ),
                    LinePart.STAT to SyncComparisonFactory.createDigestComparison(
                        entry.statsPartVersionStamp?.editTime,
                        entry.statsPartVersionStamp?.isDerived ?: false,
                        local?.statsPartHistory?.editDate,
                        local?.statsPartHistory?.derived ?: false
                    ),
                    LinePart.DISPLAY to SyncComparisonFactory.createDigestComparison(
                        entry.displayPartVersionStamp?.editTime,
                        entry.displayPartVersionStamp?.isDerived ?: false,
                        local?.displayPartHistory?.editDate,
                        local?.displayPartHistory?.derived ?: false
                    ),
                    LinePart.SPORT to SyncComparisonFactory.createDigestComparison(
                        entry.sportPartVersionStamp?.editTime,
                        entry.sportPartVersionStamp?.isDerived ?: false,
                        local?.sportPartHistory?.editDate,
                        local?.sportPartHistory?.derived ?: false
                    )
                )
            }
        }

        // One transaction id is read and used both for the delete records and for the lines marked
        // updated.
        val transactionId = transactionStore.fetchValue(TransactionKey.CURRENT)
        val deletedEntries = digest.lines.filterIsInstance<ExploreLibrarySyncService.LineDigest.LineDigestEntry.Delete>()
        lineDigestStore.insertDeletes(deletedEntries, transactionId)
        activeLineStore.deleteLineFiles(deletedEntries.map { it.uuid })

        // Per part, the lines whose local copy needs a new transaction id
        val bumps = LinePart.values().map { part ->
            part to comparisons.mapNotNull { (uuid, parts) ->
                uuid.takeIf {
                    // A line is listed under a part only when that part's comparison asks for a
                    // bump.
                    parts.any { (linePart, comparison) ->
                        part == linePart && comparison.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID
                    }
                }
            }
        }
        withContext(Dispatchers.IO) {
            // Flattening and distinct make a line that bumps several parts get marked once.
            lineSource.markLinesUpdated(bumps.flatMap { it.second }.distinct(), transactionId)
        }

        // Only the five compared parts can appear here, so TRACKING_EVENT is never requested from
        // a library digest.
        return comparisons.map { (uuid, parts) ->
            SyncLineReadRequest(
                uuid,
                parts.mapNotNull { (part, comparison) ->
                    part.takeIf { comparison.action == SyncDigestComparison.Action.REQUEST_THEIRS }
                }.toSet()
            )
        }.filter { it.parts.isNotEmpty() }
    }

    /**
     * Deletes line files only for uuids that linesDb no longer lists. Example: removed [a, b, c]
     * with b still stored deletes the files of a and c.
     */
    private fun removeLines(removed: List<UUID>) {
        val remaining = linesDb.getLines(removed, false).map { it.uuid }.toList()
        val toDrop = removed.minus(remaining)
        for (id in toDrop) {
            lineFiles.delete(id)
        }
    }

    /**
     * An inner class, so it can reach deviceId, syncSettings and persistOperation. It pairs the
     * queue of read requests with the line currently being assembled from the device's replies.
     */
    inner class LineReadOperation constructor(
        val capabilities: Set<LineCapability>,
        requests: List<SyncLineReadRequest>
    ) {
        val requests = SyncLineReadRequests(requests)
        /**
         * Collects the parts of the line at the head of the queue across several replies; it is
         * null between lines.
         */
        var pendingRequest: SyncLineAppending? = null

        /**
         * The first reply of a line starts a new SyncLineAppending with the offset of the request.
         * Later replies are merged into it through withLine with that request's offset.
         */
        fun saveRequest(
            response: Line,
            writeOperation: UInt
        ) {
            val e = pendingRequest
            val urd = response

            val current = e?.withLine(urd, writeOperation.toInt(), null) ?: SyncLineAppending(
                response,
                deviceId,
                0u,
                writeOperation,
                null
            )

            pendingRequest = current
        }

        /**
         * Applied once a line is complete, just before it is persisted.
         */
        fun advance() {
            pendingRequest = pendingRequest?.let { ensureActivityEnd(it) }
        }

        /**
         * An activity line that arrived without a display part gets one stamped with the current
         * time, not derived, and syncSettings.count() as its second value. Any other line is
         * returned unchanged.
         */
        private fun ensureActivityEnd(current: SyncLineAppending): SyncLineAppending {
            if (!(current.line.lineType == ExploreLibrarySyncService.LineType.ACTIVITY && current.line.displayPart == null)) {
                return current
            }

            return current.copy(
                line = current.line.copy(
                    displayPart = Line.DisplayPart(
                        ExploreLibrarySyncService.VersionStamp(Date(), false),
                        syncSettings.count().toUInt()
                    )
                )
            )
        }

        /**
         * Reads the head request before updating it, because updateFirstRequest replaces the head
         * and the saved offset must be the one that was asked for. On COMPLETED the assembled line
         * is finished, persisted and cleared. On CONTINUING or NO_CHANGE the data is only
         * accumulated.
         */
        suspend fun received(response: ExploreLibrarySyncService.LineDataReadyRequest) {
            val status = response.status ?: throw IllegalStateException("Missing status")
            val line = response.line ?: throw IllegalStateException("Missing line")
            val writeOperation = requests.peekFirst()
            val value = writeOperation?.pointOffset ?: 0u

            when (requests.updateFirstRequest(line, status, response.nextPointOffset)) {
                SyncLineReadRequests.UpdateFirstResult.COMPLETED -> {
                    saveRequest(line, value)
                    advance()

                    // After COMPLETED, saveRequest has always set pendingRequest. It is persisted
                    // and then cleared, so the next line starts a new SyncLineAppending.
                    val e = pendingRequest!!

                    this@LineDeviceSyncSession.persistOperation(e)
                    pendingRequest = null
                }
                // More pages or parts are still due for this line, so nothing is persisted yet.
                SyncLineReadRequests.UpdateFirstResult.CONTINUING -> {
                    saveRequest(line, value)
                }
                SyncLineReadRequests.UpdateFirstResult.NO_CHANGE -> {
                    saveRequest(line, value)
                }
                SyncLineReadRequests.UpdateFirstResult.ERROR -> {
                    TODO()
                }
            }
        }

        /**
         * Turns the head of the queue into the next request op, which is null once no requests
         * remain.
         */
        fun getResponse(responseData: UInt? = null): ExploreLibrarySyncService.LineDataRequestOp? {
            return requests.createReadResponse(capabilities, responseData)
        }

    }

    /**
     * A queue of read requests whose head is the request currently being served;
     * updateFirstRequest is the only method that changes it.
     */
    class SyncLineReadRequests(
        var requests: List<SyncLineReadRequest>
    ) {
        /**
         * Picks the first part the head still needs, in the fixed order POINTS, SUMMARY, STAT,
         * DISPLAY, SPORT, TRACKING_EVENT. Example: parts {SPORT, SUMMARY} ask for SUMMARY. A point
         * offset is sent only for POINTS and TRACKING_EVENT. It returns null on an empty queue or
         * a head without parts.
         */
        internal fun createReadResponse(
            endOfRequest: Set<LineCapability>,
            point: UInt?
        ): ExploreLibrarySyncService.LineDataRequestOp? {
            val request = requests.firstOrNull() ?: return null
            val part = listOf(
                LinePart.POINTS,
                LinePart.SUMMARY,
                LinePart.STAT,
                LinePart.DISPLAY,
                LinePart.SPORT,
                LinePart.TRACKING_EVENT
            ).firstOrNull { request.parts.contains(it) } ?: return null

            return ExploreLibrarySyncService.LineDataRequestOp(
                request.uuid,
                part,
                if (part == LinePart.POINTS || part == LinePart.TRACKING_EVENT) request.pointOffset else null,
                point,
                endOfRequest
            )
        }

        enum class UpdateFirstResult {
            COMPLETED,
            CONTINUING,
            NO_CHANGE,
            ERROR
        }

        fun peekFirst(): SyncLineReadRequest? {
            return requests.firstOrNull()
        }

        // Keeps the parts that the received line data is still missing
        private fun filterAvailableParts(
            parts: Iterable<LinePart>,
            response: Line
        ): Set<LinePart> {
            // Example: a request for {SPORT, POINTS} answered with only a point part leaves
            // {SPORT}.
            return parts.filterTo(ArrayList()) { part ->
                when (part) {
                    LinePart.SUMMARY -> response.summaryPart == null
                    LinePart.POINTS -> response.pointPart == null
                    LinePart.STAT -> response.statPart == null
                    LinePart.DISPLAY -> response.displayPart == null
                    LinePart.SPORT -> response.sportPart == null
                    LinePart.TRACKING_EVENT -> response.trackEventPart == null
                }
            }.toSet()
        }

        /**
         * Rewrites the head after one reply. SUCCESS keeps only the parts still missing and
         * removes the head when none remain. MORE keeps the head with the next offset and throws
         * without one. ERROR removes the head. The new head, if any, is put back in front of the
         * remaining requests.
         */
        fun updateFirstRequest(
            response: Line,
            status: ReadStatus,
            point: UInt?
        ): UpdateFirstResult {
            val oldFirst = requests.firstOrNull()
            val value = requests.drop(1)
            if (oldFirst == null) {
                throw IllegalStateException("received unexpected")
            }
            val actualCount = response.pointPart?.pointOffset ?: 0u

            // A reply whose offset differs from the requested one is only logged, and processing
            // goes on.
            if (oldFirst.pointOffset != actualCount) {
                Timber.e("expected %s, actual %s", requests[0].pointOffset, response.pointPart?.pointOffset)
            }

            val newRequest = when (status) {
                ReadStatus.SUCCESS -> filterAvailableParts(oldFirst.parts, response)
                    .takeIf { it.isNotEmpty() }?.let {
                        oldFirst.copy(parts = it)
                    }
                ReadStatus.MORE -> point?.let { p ->
                    oldFirst.copy(pointOffset = p)
                } ?: throw IllegalStateException("MORE requires nextPointOffset")
                ReadStatus.ERROR -> null
            }

            val newValues = listOfNotNull(newRequest) + value

            requests = newValues

            // Checks run in order. An unchanged head is NO_CHANGE, for example SUCCESS carrying
            // none of the requested parts or MORE repeating the same offset. A removed head is
            // COMPLETED, including after ERROR. A kept head with parts left is CONTINUING.
            return when {
                newRequest == null && oldFirst == null -> UpdateFirstResult.ERROR
                oldFirst == newRequest -> UpdateFirstResult.NO_CHANGE
                newRequest == null -> UpdateFirstResult.COMPLETED
                newRequest.parts.isNotEmpty() -> UpdateFirstResult.CONTINUING
                newRequest.pointOffset != oldFirst.pointOffset -> UpdateFirstResult.CONTINUING
                else -> UpdateFirstResult.ERROR
            }
        }
    }
}
