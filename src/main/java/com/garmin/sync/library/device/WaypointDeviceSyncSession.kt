/*
 * Serves the waypoint side of a device library sync over protobuf messages. Each public handler
 * decodes one request, does its work inside a try block and always sends exactly one response
 * through responseSender. A digest written by the device is compared with stored waypoints: parts
 * to fetch go into requestQueue, and parts whose transaction IDs only need bumping go into
 * bumpQueue. Later data-ready messages deliver the fetched parts, which are checked against
 * requestQueue, merged in _pendingWaypoints until complete and then written. Digest-read and read
 * requests go the other way, paging through a cached reference snapshot and returning stored
 * waypoint parts.
 */
package com.garmin.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DeleteObjectType
import com.garmin.proto.generated.GDIExploreSyncProto.ReadStatus
import com.garmin.proto.generated.GDIExploreSyncProto.Waypoint
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDataReadyRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDataReadyResponse
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDataRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestReadResponse
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestWriteRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointDigestWriteResponse
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointPart
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointReadRequest
import com.garmin.proto.generated.GDIExploreSyncProto.WaypointReadResponse
import com.garmin.proto.generated.GDIExploreSyncProto.WriteStatus
import com.garmin.sync.TransactionKey
import java.util.Date
import explore.core.sync.device.waypoint.CollectionStore
import explore.core.sync.device.waypoint.PartQueue
import explore.core.sync.device.waypoint.ResponseSender
import explore.core.sync.device.waypoint.SyncSettings
import explore.core.sync.device.waypoint.WaypointProtoMapper
import explore.core.sync.device.waypoint.WaypointRef
import explore.core.sync.device.waypoint.WaypointRefSnapshot
import explore.core.sync.device.waypoint.WaypointRefSplit
import explore.core.sync.device.waypoint.WaypointStore
import org.slf4j.Logger
import device.unit.UnitId
import explore.core.library.sync.stamp.VersionStampMapper
import explore.core.library.sync.manager.SyncManager
import explore.core.library.model.store.ActiveCollectionStore
import explore.core.library.model.store.DeleteRecord
import explore.core.library.model.store.DeleteStore
import explore.core.library.model.store.DeviceLineDao
import explore.core.library.model.store.PendingWaypointRef
import explore.core.library.model.store.TaskRunner
import explore.core.library.model.store.TransactionIds
import app.library.entity.TransactionRange
import com.garmin.explore.devicedefs.smart.VersionStamp
import app.library.entity.WaypointEntity
import explore.core.library.model.store.WaypointSink
import explore.core.library.model.store.WriteMeta
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import kotlin.math.min

/**
 * Keeps per-device state between messages (capabilities, request limit, both part queues,
 * partially received waypoints, last reference snapshot). The handlers therefore depend on being
 * called on the same instance, in the order the device sends its messages.
 */
class WaypointDeviceSyncSession(
    private val waypointStore: WaypointStore,
    private val syncSettings: SyncSettings,
    private val sessionSettings: CollectionStore,
    private val taskRunner: TaskRunner,
    private val store: DeviceLineDao,
    private val activeCollections: ActiveCollectionStore,
    private val transactionIds: TransactionIds,
    private val waypointSink: WaypointSink,
    private val deleteStore: DeleteStore,
    private val logger: Logger,
    private val responseSender: ResponseSender
) {
    /**
     * Fixes the order in which parts are put into a data request: every queued DATA id is added
     * before any NOTE id.
     */
    @Suppress("PropertyName")
    private val _waypointParts = listOf(
        WaypointPart.WAYPOINT_PART_DATA,
        WaypointPart.WAYPOINT_PART_NOTE
    )

    // Updated based on device capabilities
    private var waypointCapabilities = 0

    /**
     * Bit 0x01 of the capabilities from the last digest write says whether the device's note
     * stamps are compared at all in compareWaypointVersions.
     */
    private fun hasNoteCapability() = (waypointCapabilities and 0x01) != 0

    /**
     * Caps how many part IDs one data request may carry. It starts at 5 and is replaced whenever a
     * digest write supplies maxRequestCount.
     */
    private var maxRequestCount = 5

    // Waypoint parts to request from the device
    private val requestQueue = PartQueue<WaypointPart, UUID>()
    // Waypoint parts whose transaction IDs need to be bumped
    private val bumpQueue = PartQueue<WaypointPart, UUID>()

    /**
     * Holds waypoints whose parts have arrived but which WaypointProtoMapper.isComplete does not
     * yet accept. Entries survive across data-ready messages until the remaining parts arrive and
     * complete them.
     */
    @Suppress("PropertyName")
    private val _pendingWaypoints = HashMap<UUID, WaypointEntity>()

    // Last requested waypoint references
    private var lastReferenceSnapshot: WaypointRefSnapshot? = null

    /**
     * Reads requestQueue without removing anything. IDs leave the queue only in
     * isWaypointRequested when their part arrives, so an unanswered ID is asked for again in the
     * next response.
     */
    private fun buildDigestRequest(): WaypointDataRequest.Builder? {
        val req = WaypointDataRequest.newBuilder()
        var count = 0
        // Example with the default limit of 5, three queued DATA ids and four NOTE ids: all three
        // DATA ids are added, then two NOTE ids, and the remaining two NOTE ids wait for a later
        // request.
        for (part in _waypointParts) {
            for (id in requestQueue[part]) {
                logger.debug("Requesting waypoint: {}, part: {}", id, part)
                req.addIds(WaypointProtoMapper.toWaypointId(id, part))
                ++count
                // This break only leaves the inner loop over IDs. The check after the loop stops
                // the outer loop over parts.
                if (count >= maxRequestCount) break
            }

            if (count >= maxRequestCount) break
        }
        // Returns null when nothing is queued, so callers leave the dataRequest field unset
        // instead of sending an empty request.
        return if (count > 0) req else null
    }

    // Bump the transaction IDs of all queued parts, then clear the queue
    private fun updateWaypointTransactionIds() {
        if (bumpQueue.isEmpty()) return
        // Copies every part's IDs into plain lists before the task is queued. The lambda therefore
        // keeps its own snapshot even though bumpQueue is cleared right after.
        val bumps = bumpQueue.getKeys().map { it to bumpQueue[it].toList() }
        taskRunner.execute {
            // The current transaction ID is read when the task runs, not when the bump was queued.
            val transactionId = transactionIds[TransactionKey.CURRENT]
            for ((part, ids) in bumps) {
                when (part) {
                    WaypointPart.WAYPOINT_PART_DATA ->
                        waypointSink.bumpDataTransactionIds(ids, transactionId)
                    WaypointPart.WAYPOINT_PART_NOTE ->
                        waypointSink.bumpNoteTransactionIds(ids, transactionId)
                    else -> throw IllegalArgumentException("Unexpected WaypointPart value")
                }
            }
        }
        // Clearing happens immediately, so IDs queued by the next digest start from an empty
        // queue.
        bumpQueue.clear()
    }

    /**
     * Handles the WaypointDigestWriteRequest/Response messages
     */
    fun onWaypointDigestWriteRequest(
        sync: SyncManager, unitId: UnitId, msgTemplate: Int,
        message: WaypointDigestWriteRequest
    ) {
        // Capabilities and the request limit are stored before processDigest runs, so they already
        // apply to this digest and to the data request built from it.
        if (message.hasCapabilities()) {
            waypointCapabilities = message.capabilities
        }

        if (message.hasMaxRequestCount()) {
            maxRequestCount = message.maxRequestCount
        }

        var waypointCount = -1
        if (message.hasDigest()) {
            waypointCount = message.digest.waypointsCount
        }

        logger.debug(
            "{}: wptCapabilities: {}, maxRequestCount: {}, wptCount: {}",
            unitId,
            String.format("0x%x", waypointCapabilities),
            maxRequestCount,
            waypointCount
        )

        val responseBuilder = WaypointDigestWriteResponse.newBuilder()
        responseBuilder.setStatus(WriteStatus.WRITE_STATUS_SUCCESS)

        // Any failure in processing turns the status into WRITE_STATUS_ERROR and drops the data
        // request, but the response is still sent below.
        try {
            processDigest(message)

            buildDigestRequest()?.let { request ->
                responseBuilder.setDataRequest(request)
            }

        } catch (ex: Throwable) {
            responseBuilder.setStatus(WriteStatus.WRITE_STATUS_ERROR)
            logger.exception(ex, "onWaypointDigestWriteRequest error")
        }

        val response = DeviceSyncSession.newServiceMessage()
        response.setWaypointDigestWriteResponse(responseBuilder)

        logger.debug("{}: Send WaypointDigestWriteResponse: {}", unitId, responseBuilder.build())
        responseSender.send(
            sync, msgTemplate, "WaypointDigestWriteResponse",
            response
        )
    }

    private fun writeWaypointList(
        unitId: UnitId,
        transactionId: Int,
        badgeInsightsPoints: ArrayList<WaypointEntity>
    ) {
        // An empty list returns before any store lookup or task is queued.
        if (badgeInsightsPoints.isEmpty()) return
        val active = activeCollections.getActiveCollection(unitId)
        // Without an active collection, only a warning is logged. The waypoints are still stored,
        // but no collection reference is added for them.
        if (active?.getCollectionId() == null)
            logger.warn("Active Collection for {}  was null while adding waypoints.", unitId)

        // Gathers the object IDs of every non-deleted reference across all of this unit's
        // collections. A waypoint already referenced in any of them gets no new reference in the
        // active collection.
        val referencedWaypoints =
            store.getCollections(unitId).map { e -> e.getId() }.flatMap { id ->
                store.getObjectReferences(id).filter { !it.getWriteMeta().isDeleted() }
                    .map { e -> e.getObjectId() }
            }
                .toHashSet()

        // add to active collection
        val editTime = Date()
        // One VersionStamp and WriteMeta, stamped with the current time and the caller's
        // transaction ID, is shared by every reference added in this call.
        val versionStamp = VersionStamp(editTime, transactionId, false)
        val outWriteMeta =
            WriteMeta(versionStamp, false, CollectionObjectReference.Type.POINT)

        // onEach returns the same list it was given, so insertWaypoints holds every incoming
        // waypoint. Only the reference creation inside the block is conditional.
        val insertWaypoints = badgeInsightsPoints
            .onEach { p ->
                if (active?.getCollectionId() == null || referencedWaypoints.contains(p.getUuid())) return@onEach

                // The !! holds because the guard above returns for this element whenever the
                // active collection ID is null.
                val pendingWaypointRef =
                    PendingWaypointRef(active.getCollectionId()!!, p.getUuid(), outWriteMeta)
                waypointStore.addReference(pendingWaypointRef)
            }
        // References are added synchronously in the loop above, while the waypoint rows themselves
        // are inserted inside the task.
        taskRunner.execute {
            store.insertWaypoints(insertWaypoints)
            waypointStore.addWaypoints(badgeInsightsPoints)
        }
    }

    /**
     * Handles the WaypointDataReadyRequest/Response messages
     */
    fun onWaypointDataReadyRequest(
        sync: SyncManager, unitId: UnitId, msgTemplate: Int,
        request: WaypointDataReadyRequest
    ) {
        logger.debug("{}: WaypointDataReadyRequest: status: {}", unitId, request.status)
        val response = WaypointDataReadyResponse.newBuilder()

        // If reading fails, the exception is logged and the response goes out with no status field
        // and no data request.
        try {
            readWaypointDataReady(unitId, request)

            // After the received parts are removed from requestQueue, this asks for the next batch
            // of still-queued parts, or leaves the field unset when none remain.
            buildDigestRequest()?.let { req ->
                response.setDataRequest(req)
            }

        } catch (ex: Throwable) {
            logger.exception(ex, "onWaypointDataReadyRequest error, sending empty response")
        }

        val msg = DeviceSyncSession.newServiceMessage()
        msg.setWaypointDataReadyResponse(response)

        logger.debug("{}: Send WaypointDataReadyResponse: {}", unitId, response.build())
        responseSender.send(
            sync, msgTemplate, "WaypointDataReadyResponse",
            msg
        )
    }

    // Collect the waypoint references that will be returned
    private fun buildReferenceSnapshot(
        unitId: UnitId,
        range: TransactionRange,
        maxCount: Int,
        withNote: Boolean
    ): WaypointRefSnapshot {
        // Reference the old snapshot in case we return early
        val original = lastReferenceSnapshot

        // See if we have a snapshot of references for this range we can use
        if (original != null
            && range == original.getRange()
            && original.includesNotes() == withNote
        ) {
            // Reuse depends only on the range and the note flag. A changed maxCount alone still
            // returns the old snapshot, whose stored maxCount then also stays unchanged. Reusing
            // it keeps the reference list stable while the device pages through it.
            return original
        }
        // The cache is dropped before rebuilding, so a failure below leaves no snapshot, and the
        // next request rebuilds it instead of reusing stale data.
        lastReferenceSnapshot = null

        // WaypointRefSplit separates this unit's collections into those it reports as new and the
        // rest, and each group is queried with different bounds below.
        val transactionRange = WaypointRefSplit(store, unitId, range)

        val waypointRecords = ArrayList<WaypointDigest.WaypointReference>()

        // Collect the waypoints in the range
        val uniqueWaypoints = HashSet<WaypointEntity>()

        if (transactionRange.getNewCollectionIds().isNotEmpty()) {
            // Collections reported as new are queried over range.getCurrentRange() rather than the
            // requested start and end.
            val currentRange = range.getCurrentRange()
            // Collecting into a HashSet removes waypoints returned by both queries, as far as
            // WaypointEntity equality allows.
            uniqueWaypoints.addAll(
                store.getWaypoints(
                    transactionRange.getNewCollectionIds(),
                    currentRange.getStart(),
                    currentRange.getEnd(),
                    syncSettings.hasCapability(ExploreLibrarySyncService.SyncCapability.GCJ02)
                )
            )
        }
        if (transactionRange.getCollectionIds().isNotEmpty()) {
            uniqueWaypoints.addAll(
                store.getWaypoints(
                    transactionRange.getCollectionIds(),
                    range.getStart(),
                    range.getEnd(),
                    syncSettings.hasCapability(ExploreLibrarySyncService.SyncCapability.GCJ02)
                )
            )
        }

        for (uniqueWaypoint in uniqueWaypoints) {
            val record = WaypointDigest.WaypointReference.newBuilder()
            record.setUuid(WaypointProtoMapper.toByteString(uniqueWaypoint.getUuid()))
            val stamp =
                WaypointProtoMapper.toVersionStampBuilder(uniqueWaypoint.getDataStamp())
            // A blank data part is reported as deleted even though the waypoint row still exists.
            if (uniqueWaypoint.getDataPart().getContent().isBlank()) {
                // A blank data part marks the waypoint as deleted
                stamp.setDeleted(true)
            }
            record.setDataPartVersionStamp(stamp)

            // A note stamp is attached only when the device asked for notes and the waypoint has
            // one. Otherwise the reference carries only its data stamp.
            if (withNote && WaypointProtoMapper.hasNote(uniqueWaypoint)) {
                record.setNotePartVersionStamp(
                    WaypointProtoMapper.toVersionStampBuilder(uniqueWaypoint.getNoteStamp())
                )
            }

            waypointRecords.add(record.build())
            logger.debug(
                "Added waypoint ref: {} \"{}\"",
                uniqueWaypoint.getUuid(),
                uniqueWaypoint.getName()
            )
        }

        // The snapshot keeps HashSet iteration order. That order stays fixed only while this same
        // snapshot object is reused across page requests.
        val referenceSnapshot =
            WaypointRefSnapshot(
                range,
                maxCount,
                withNote,
                waypointRecords
            )

        // Update the snapshot
        lastReferenceSnapshot = referenceSnapshot

        return referenceSnapshot
    }

    /*
    * Handles the WaypointDigestReadRequest/Response messages
    */
    fun onWaypointDigestReadRequest(
        sync: SyncManager, unitId: UnitId, msgTemplate: Int,
        request: WaypointDigestReadRequest
    ) {
        // Missing transaction bounds become null and are passed as such into TransactionRange.
        val minTransaction = if (request.hasMinTransactionId()) request.minTransactionId else null
        val maxTransaction = if (request.hasMaxTransactionId()) request.maxTransactionId else null
        var startingIndex = if (request.hasPageStart()) request.pageStart else 0
        // Without an explicit page size, the size recorded in the last snapshot is used, or 5 when
        // there is none.
        val refCount = if (request.hasMaxReferenceCount()) request.maxReferenceCount else (lastReferenceSnapshot?.getMaxCount()
                ?: 5)

        val capabilities = if (request.hasCapabilities()) request.capabilities else 0x0
        // Bit 0x01 of the request's capabilities asks for note stamps. Because this flag is part
        // of the snapshot cache key, changing it forces a rebuild.
        val withNote = (capabilities and 0x01) != 0

        logger.debug(
            "{}: minTransaction: {}, maxTransaction: {}, pageStart: {}, " +
                    "maxRefCount: {}, wptCapabilities: {}, deviceCapabilities: {}",
            unitId, minTransaction, maxTransaction, startingIndex, refCount,
            String.format("0x%x", capabilities), syncSettings
        )

        val responseBuilder = WaypointDigestReadResponse.newBuilder()

        try {
            val range =
                TransactionRange(minTransaction, maxTransaction)
            val referenceSnapshot = buildReferenceSnapshot(unitId, range, refCount, withNote)

            // Start is 0 based index
            val wptDigest = WaypointDigest.newBuilder()
            // Example: 12 references, pageStart 0, refCount 5. endPage is 5, so status MORE and
            // nextPageStart 5. The next request covers 5 to 10, and the one after covers 10 to 12
            // with status SUCCESS.
            val endPage = min(startingIndex + refCount, referenceSnapshot.getReferences().size)
            // A pageStart at or past the end adds nothing, and the response reports SUCCESS with
            // an empty digest.
            while (startingIndex < endPage) {
                val waypointRef = referenceSnapshot.getReferences()[startingIndex++]
                wptDigest.addWaypoints(waypointRef)
                logger.debug(
                    "{}: Waypoint digest: waypoint: {}",
                    unitId,
                    WaypointProtoMapper.toUuid(
                        waypointRef.uuid
                    )
                )
            }
            // Add digest to response
            responseBuilder.setDigest(wptDigest)

            // nextPageStart is set only when references remain after this page.
            if (endPage < referenceSnapshot.getReferences().size) {
                // More to fetch
                responseBuilder.setStatus(ReadStatus.READ_STATUS_MORE)
                responseBuilder.setNextPageStart(endPage)
            } else {
                responseBuilder.setStatus(ReadStatus.READ_STATUS_SUCCESS)
            }
        } catch (ex: Throwable) {
            responseBuilder.setStatus(ReadStatus.READ_STATUS_ERROR)
            logger.exception(ex, "onWaypointDigestReadRequest error")
        }

        val msg = DeviceSyncSession.newServiceMessage()
        msg.setWaypointDigestReadResponse(responseBuilder)

        logger.debug("{}: Send WaypointDigestReadResponse: {}", unitId, responseBuilder.build())
        responseSender.send(
            sync, msgTemplate, "WaypointDigestReadResponse",
            msg
        )
    }

    /**
     * Handles the WaypointReadRequest/Response messages
     */
    fun onWaypointReadRequest(
        sync: SyncManager, unitId: UnitId, msgTemplate: Int,
        request: WaypointReadRequest
    ) {
        if (request.hasDataRequest()) {
            val dataRequest = request.dataRequest
            logger.debug("{}: Requested waypoint count: {}", unitId, dataRequest.idsCount)
        } else {
            logger.debug("{}: No data request", unitId)
        }

        val responseBuilder = WaypointReadResponse.newBuilder()
        try {
            // fillReadResponse sets SUCCESS first, so an exception here overwrites it with ERROR
            // and any waypoints already added stay in the builder.
            fillReadResponse(request, responseBuilder)
        } catch (ex: Throwable) {
            responseBuilder.setStatus(ReadStatus.READ_STATUS_ERROR)
            logger.exception(ex, "onWaypointReadRequest error")
        }

        val msg = DeviceSyncSession.newServiceMessage()
        msg.setWaypointReadResponse(responseBuilder)

        logger.debug("{}: Send WaypointReadResponse: {}", unitId, responseBuilder.build())
        responseSender.send(
            sync,
            msgTemplate,
            "WaypointReadResponse",
            msg
        )
    }

    // Queue the part for a request or a transaction ID bump, depending on the stamps
    private fun queueVersionCheck(
        id: UUID,
        part: WaypointPart,
        theirStamp: ExploreLibrarySyncService.SyncVersionStamp,
        ourStamp: Date?,
        flowSelectOnly: Boolean
    ) {
        // Only two outcomes of DigestOperation.fromStamps lead to an action: RequestTheirs queues
        // the part for fetching, and BumpTransactionID queues it for a transaction ID bump. Every
        // other outcome leaves both queues untouched.
        when (val operation =
            DigestOperation.fromStamps(theirStamp, ourStamp, flowSelectOnly, true)) {
            DigestOperation.RequestTheirs ->
                requestQueue.add(part, id)
            DigestOperation.BumpTransactionID ->
                bumpQueue.add(part, id)
            else -> {
                /* ignore */
            }
        }
    }

    private fun compareWaypointVersions(
        id: UUID,
        wptRef: WaypointDigest.WaypointReference,
        outWaypoints: Map<UUID, WaypointEntity>,
        inDeleted: Map<UUID, DeleteRecord>
    ) {
        // skip waypoints that are in the delete store
        if (inDeleted.containsKey(id)) return

        // May be null for a waypoint this side has never stored, in which case our edit time is
        // passed as null and the deleted flag as false.
        val ourWaypoint = outWaypoints[id]

        // Check the data stamp
        val dataStamp = if (wptRef.hasDataPartVersionStamp()) {
            VersionStampMapper.fromProto(wptRef.dataPartVersionStamp)
        } else null

        // The data part and the note part are checked independently, so one waypoint can end up
        // with its data requested and its note bumped.
        if (dataStamp != null) { // if it doesn't have it, don't request it
            queueVersionCheck(
                id,
                WaypointPart.WAYPOINT_PART_DATA,
                dataStamp,
                ourWaypoint?.getDataStamp()?.getEditTime(),
                ourWaypoint?.getDataStamp()?.isDeleted() ?: false
            )
        }

        // Only check the note stamp if the device has the capability, otherwise ignore the stamp
        if (hasNoteCapability()) {
            // Check the note stamp
            val noteStamp = if (wptRef.hasNotePartVersionStamp()) {
                VersionStampMapper.fromProto(wptRef.notePartVersionStamp)
            } else null

            if (noteStamp != null) { // if it doesn't have it, don't request it
                queueVersionCheck(
                    id,
                    WaypointPart.WAYPOINT_PART_NOTE,
                    noteStamp,
                    ourWaypoint?.getNoteStamp()?.getEditTime(),
                    ourWaypoint?.getNoteStamp()?.isDeleted() ?: false
                )
            }
        }
    }

    private fun processDigest(message: WaypointDigestWriteRequest) {
        // A request without a digest changes nothing, and the caller still answers with SUCCESS
        // and whatever was already queued.
        if (!message.hasDigest()) return

        val remoteDeleted = ArrayList<UUID>()
        val remoteWaypoints = HashMap<UUID, WaypointDigest.WaypointReference>()
        // Each reference is sorted into one of two groups: entries marked deleted, and live
        // entries keyed by UUID. Entries with a missing or unparsable UUID are skipped. A repeated
        // UUID keeps its last live entry.
        for (ref in message.digest.waypointsList) {

            if (!ref.hasUuid()) {
                logger.error("Received waypoint reference with missing UUID")
                continue
            }
            val id = WaypointProtoMapper.toUuid(ref.uuid)
            if (id == null) {
                logger.error("Received invalid waypoint UUID")
                continue
            }

            if (ref.deleted) {
                remoteDeleted.add(id)
                logger.debug("Received waypoint delete: {}", id)
                continue
            }

            remoteWaypoints[id] = ref

            // These edit times are used only for the log line below. An absent stamp is read as
            // the proto default instance.
            val dataEditTime =
                VersionStampMapper.fromProto(ref.dataPartVersionStamp).getEditTime()
            val noteEditTime =
                VersionStampMapper.fromProto(ref.notePartVersionStamp).getEditTime()
            logger.debug(
                "Waypoint: {}, dataEditTime: {}, noteEditTime: {}",
                id,
                dataEditTime,
                noteEditTime
            )
        }

        if (remoteWaypoints.isNotEmpty()) {
            // Get known waypoint data and delete records
            val remoteUuids = remoteWaypoints.keys.toList()
            // Local waypoints and local delete records are loaded in two bulk queries and indexed
            // by UUID, so the comparison loop does no further lookups.
            val localData = store.getWaypointsByIds(remoteUuids)
            val localWaypoints = LinkedHashMap<UUID, WaypointEntity>()
            for (waypoint in localData) {
                localWaypoints[waypoint.getUuid()] = waypoint
            }
            val localDeleted =
                deleteStore.getDeleteRecords(remoteUuids, arrayOf(DeleteObjectType.POINT))
            val localDeletes = LinkedHashMap<UUID, DeleteRecord>()
            for (del in localDeleted) {
                localDeletes[del.getObjectId()] = del
            }

            // Process remote waypoint references
            for (remoteWpt in remoteWaypoints) {
                compareWaypointVersions(
                    remoteWpt.key,
                    remoteWpt.value,
                    localWaypoints,
                    localDeletes
                )
            }
            // Bumps are scheduled once per digest, after every reference has been compared.
            updateWaypointTransactionIds()
        }

        // Delete the waypoints marked "deleted"
        if (remoteDeleted.isNotEmpty()) {
            // Remote deletes are recorded under the current transaction ID, separately from the
            // version comparison of the live references.
            val transactionId = transactionIds[TransactionKey.CURRENT]
            deleteStore.markDeleted(remoteDeleted, transactionId)
        }
    }

    private fun isWaypointRequested(wpt: Waypoint): Boolean {
        val id = WaypointProtoMapper.toUuid(wpt.uuid)
        if (id == null) {
            logger.debug("Remove waypoint uuid is null")
            return false
        }

        // Iterates over a copy of the part keys so that removing IDs during the loop never walks
        // the live key collection.
        for (part in ArrayList(requestQueue.getKeys())) {
            // Only parts present in the received waypoint are checked. A waypoint carrying no
            // queued part type therefore passes as requested.
            if (WaypointProtoMapper.hasPart(wpt, part)) {
                // The ID must still be queued for this part
                if (!requestQueue.remove(part, id)) {
                    return false
                }
            }
        }
        return true
    }

    // Populate ReadResponse builder with waypoint data and notes
    private fun fillReadResponse(request: WaypointReadRequest, response: WaypointReadResponse.Builder) {
        // SUCCESS is set first, so a request without IDs, or with no matching rows, still answers
        // successfully with no waypoints.
        response.setStatus(ReadStatus.READ_STATUS_SUCCESS)

        if (!request.hasDataRequest()) return

        val uuids = ArrayList<UUID>()
        val queue = ArrayList<WaypointRef>()

        for (waypointId in request.dataRequest.idsList) {
            // Entries lacking a UUID or a part are dropped without a log line. Only undecodable
            // UUIDs are logged.
            if (waypointId.hasUuid() && waypointId.hasPart()) {
                val uuid = WaypointProtoMapper.toUuid(
                    waypointId.uuid
                )
                if (uuid == null) {
                    logger.debug("Received invalid waypoint uuid")
                    continue
                }
                uuids.add(uuid)
                queue.add(WaypointRef(uuid, waypointId.part))
            }
        }
        if (uuids.isEmpty()) return

        // One bulk query serves every requested ID. IDs absent from the store are skipped in the
        // loop without an error.
        val wpts = store.getWaypointsByIds(uuids)
        if (wpts.isEmpty()) return

        // Fill in database values for proto response, with the
        // requested parts only for each waypoint ID
        for (resp in queue) {
            val wpt = wpts.firstOrNull { it.getUuid() == resp.getUuid() }
                ?: continue

            logger.debug(
                "Read: waypoint: {}, name: \"{}\", part: {}",
                wpt.getUuid(),
                wpt.getName(),
                resp.getPart()
            )
            response.addWaypoints(
                WaypointProtoMapper.toProtoWaypoint(
                    wpt,
                    resp.getPart(),
                    sessionSettings.getOptions()
                )
            )
        }
    }

    private fun readWaypointDataReady(unitId: UnitId, request: WaypointDataReadyRequest) {
        if (!request.hasStatus()) {
            logger.warn("Missing request status")
        } else {
            // An error status drops the whole message. A missing status only logs a warning and
            // the waypoints are still processed.
            if (request.status == ReadStatus.READ_STATUS_ERROR) {
                logger.error("Received READ_STATUS_ERROR")
                return
            }
        }
        if (request.waypointsList.isEmpty()) return

        // All waypoints accepted in this message are stamped with the same current transaction ID.
        val transactionId = transactionIds[TransactionKey.CURRENT].toInt()

        for (wpt in request.waypointsList) {
            if (!wpt.hasUuid()) {
                logger.error("Received waypoint without a UUID")
                continue
            }
            val uuid = WaypointProtoMapper.toUuid(wpt.uuid)
            if (uuid == null) {
                logger.error("Received waypoint with an invalid UUID")
                continue
            }
            // Parts that were not queued are rejected here. Accepted parts are removed from
            // requestQueue, so buildDigestRequest stops asking for them.
            if (!isWaypointRequested(wpt)) {
                logger.error("Received waypoint that wasn't requested")
                continue
            }

            var pendingWpt = WaypointProtoMapper.toWaypointEntity(
                wpt,
                transactionId
            )
            if (pendingWpt == null) {
                logger.error("Received invalid waypoint")
                continue
            }
            // The incoming part is merged first with the stored waypoint, and any earlier pending
            // copy is then merged with that result. This way, parts delivered in separate messages
            // accumulate under one UUID.
            val existingWpt = store.getWaypointsByIds(listOf(uuid)).firstOrNull()
            if (existingWpt != null) {
                // Merge waypoint
                pendingWpt =
                    WaypointProtoMapper.merge(
                        pendingWpt,
                        existingWpt
                    )
            }
            val oldWpt = _pendingWaypoints[uuid]
            if (oldWpt != null) {
                pendingWpt =
                    WaypointProtoMapper.merge(
                        oldWpt,
                        pendingWpt
                    )
            }

            _pendingWaypoints[uuid] = pendingWpt
        }

        // Add any completed waypoints
        val waypoints = ArrayList<WaypointEntity>()
        if (_pendingWaypoints.isNotEmpty()) {
            val waypointMap = _pendingWaypoints.iterator()

            // This clears the values from _pendingWaypoints so removeAll shouldn't be necessary here
            while (waypointMap.hasNext()) {
                val pendingWaypoint = waypointMap.next()
                // Only complete waypoints are written. Incomplete ones stay in _pendingWaypoints
                // for a later data-ready message.
                if (WaypointProtoMapper.isComplete(pendingWaypoint.value)) {
                    waypoints.add(pendingWaypoint.value)
                    logger.debug(
                        "Write waypoint: {}, name: \"{}\"",
                        pendingWaypoint.value.getUuid(),
                        pendingWaypoint.value.getName()
                    )
                    // Remove the completed waypoint from the list
                    waypointMap.remove()
                }
            }
        }

        // Called even when no waypoint completed. writeWaypointList then returns at once on the
        // empty list.
        writeWaypointList(unitId, transactionId, waypoints)
    }
}
