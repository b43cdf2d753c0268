/*
 * Keeps one device's waypoints in step with the local collection database through a paged digest
 * exchange. handleDigestRead builds a version-stamped reference list for a transaction range,
 * caches it and pages through it. handleDigestWrite takes the device's digest and checks each
 * reference against local part history with DigestOperation.resolve, which queues parts to request
 * from the device or transaction IDs to bump. handleWaypointDataReady merges the returned parts,
 * holds them until a data part is present, writes them and asks for the next batch, which
 * maxRequestCount bounds. handleDataRead serves the device's requests for local parts, and the
 * queues, cached digest and capabilities persist between calls on one instance.
 */
package com.garmin.explore.sync.library.device

import app.library.entity.CollectionDao
import app.library.entity.DeleteDao
import app.library.entity.DeleteEntity
import app.library.entity.LibraryDao
import app.library.entity.MarkUpdatedDao
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionRange
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointEntity
import app.library.sync.CollectionRangeSplit
import app.library.sync.CollectionSync
import app.library.sync.DefaultNames
import app.library.sync.DeviceSyncCapabilityManager
import app.library.sync.MultiValueMap
import app.library.sync.UUIDAndWaypointPart
import app.library.sync.WaypointDigestReadData
import app.library.sync.hasData
import app.library.sync.hasNote
import app.library.sync.hasPart
import app.library.sync.mergeWith
import app.library.sync.toPart
import app.library.sync.toPartKey
import app.library.sync.toWaypointEntity
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ReadStatus
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.VersionStamp
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Waypoint
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointCapability
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDataReadyResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDataRequestOp
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigest.WaypointChange
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigest.WaypointChange.Delete as WaypointChangeDelete
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigest.WaypointChange.Reference as WaypointChangeReference
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestReadResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestWriteResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointPart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointReadResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WriteStatus
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DeleteObjectType
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import kotlin.math.min
import logging.Logger2

/**
 * Holds sync state for one device across calls. The request queues filled by digest writes are
 * drained only as data-ready requests deliver the matching parts.
 */
class WaypointDeviceSyncSession(
    private val delayedWriter: CollectionSync,
    private val deviceSyncCapabilityManager: DeviceSyncCapabilityManager,
    private val defaultNames: DefaultNames,
    private val collectionDb: TransactionRunner,
    private val collectionDao: LibraryDao,
    private val collectionListDao: CollectionDao,
    private val collectionTransDao: TransactionValueStore,
    private val transUpdateDao: MarkUpdatedDao,
    private val deleteDao: DeleteDao,
    private val syncLogger: Logger2,

    /**
     * UUID of the navigation item waypoint, which is listed first in digests.
     */
    private val navigationItemUUID: UUID?,
) {
    /**
     * Digest from the last handleDigestRead. It is reused while later page requests ask for the
     * same range and note setting, so every page comes from one list.
     */
    private var lastDigest: WaypointDigestReadData? = null
    /**
     * Capabilities last sent in a digest write. They stay empty until the device sends some, and
     * until then note parts are never queued.
     */
    private var waypointCapabilities: Set<WaypointCapability> = emptySet()
    /**
     * Upper bound on part keys per request batch. Each digest write that carries a count replaces
     * it.
     */
    private var maxRequestCount = 5

    private val waypointParts = listOf(WaypointPart.DATA, WaypointPart.NOTE)
    /**
     * Part-to-UUID queue of parts asked of the device. Entries leave only when isWaypointRequested
     * matches an arriving waypoint, so unanswered keys are asked for again in later batches.
     */
    private val requestedWaypoints = MultiValueMap<WaypointPart, UUID>()
    /**
     * Part-to-UUID queue whose transaction IDs are marked updated by updateWaypointTransactionIds,
     * which empties it afterwards.
     */
    private val bumpTransactionIds = MultiValueMap<WaypointPart, UUID>()
    /**
     * Merged entities that are still waiting for their data part. An entity leaves this map only
     * when it has data and is written.
     */
    private val waypointWriteMap = HashMap<UUID, WaypointEntity>()

    private fun queueWaypointOperation(
        uuid: UUID,
        part: WaypointPart,
        versionStamp: VersionStamp,
        date: Date?,
        derived: Boolean,
    ) {
        // Only two outcomes of the resolution are acted on. Every other value leaves both queues
        // untouched for this part.
        when (DigestOperation.resolve(versionStamp, date, derived, allowBump = true)) {
            DigestOperation.RequestTheirs -> requestedWaypoints.put(part, uuid)
            DigestOperation.BumpTransactionID -> bumpTransactionIds.put(part, uuid)
            else -> {
            }
        }
    }

    /**
     * Answers the device's request for local waypoint parts. A null request or an empty id list
     * answers SUCCESS with no waypoints. Ids with no local entity are answered with both parts
     * null, so every requested id gets an entry.
     */
    fun readWaypointData(request: WaypointReadRequest): WaypointReadResponse {
        val dataRequest = request.dataRequest
        if (dataRequest == null) {
            // requested nothing, return success
            return WaypointReadResponse(ReadStatus.SUCCESS, emptyList())
        }

        // we split these two list because we need the WaypointPart later on and we also need the uuids
        // to query the database
        val uuids = dataRequest.ids.map { it.uuid }
        val uuidParts = dataRequest.ids.map { UUIDAndWaypointPart(it.uuid, it.part) }

        if (uuids.isEmpty()) {
            // the list was empty, return success
            return WaypointReadResponse(ReadStatus.SUCCESS, emptyList())
        }

        // One batched lookup for all ids. Null rows are dropped, so an id with no row counts as
        // not found.
        val waypointList = collectionDao.getCollectionsByUuids(uuids).orEmpty().filterNotNull()
        if (waypointList.isEmpty()) {
            // didn't find any of the request waypoints, answer each one without parts
            return WaypointReadResponse(
                ReadStatus.SUCCESS,
                dataRequest.ids.map { uuidAndPart ->
                    Waypoint(uuidAndPart.uuid, null, null)
                },
            )
        }

        // Each requested id is matched by a linear search of the fetched list. When the list holds
        // duplicates of a UUID, the first one wins.
        val waypoints = uuidParts.mapNotNull { uuidAndPart ->
            val waypointEntity = waypointList.firstOrNull { it.uuid == uuidAndPart.uuid }
            if (waypointEntity == null) {
                // the entity was not found in the database, so we send no parts for this one
                syncLogger.logVerbose("Waypoint not found in database. uuid \"{}\"", uuidAndPart.uuid)
                Waypoint(uuidAndPart.uuid, null, null)
            } else {
                val part = uuidAndPart.part
                if (part == null) {
                    // a null part is invalid
                    syncLogger.logVerbose("Waypoint part is null. uuid \"{}\"", uuidAndPart.uuid)
                    Waypoint.create(uuidAndPart.uuid)
                } else {
                    syncLogger.logVerbose(
                        "Read: waypoint: {}, name: \"{}\", part: {}",
                        waypointEntity.uuid,
                        waypointEntity.name,
                        uuidAndPart.part,
                    )

                    // Builds only the requested part. The default waypoint name is supplied for
                    // the case where the entity's name is empty.
                    waypointEntity.toPart(part, defaultNames.defaultWaypointName)
                }
            }
        }

        return WaypointReadResponse(ReadStatus.SUCCESS, waypoints)
    }

    /**
     * Returns the cached digest when the range and note flag match; any mismatch drops the cache
     * before rebuilding. maxRef is stored but is not part of that match.
     */
    private fun buildDigest(unitId: UnitId, range: TransactionRange, maxRef: Int, includeNote: Boolean): WaypointDigestReadData {
        val lastDigestValue = lastDigest
        if (lastDigestValue != null &&
            lastDigestValue.range == range &&
            lastDigestValue.includeNote == includeNote
        ) {
            return lastDigestValue
        } else {
            lastDigest = null
        }

        // Splits the unit's waypoints into in-range and out-of-range UUID lists. Each list is
        // queried with its own transaction bounds.
        val splitRange = CollectionRangeSplit(
            collectionDao,
            unitId,
            range,
        )

        val waypoints = HashSet<WaypointEntity>()
        if (splitRange.inRangeUuids.isNotEmpty()) {
            // In-range UUIDs are queried with the range returned by resetMin(), not with the
            // requested minimum.
            val inRangeParams = range.resetMin()

            waypoints.addAll(
                collectionDao.getCollectionsForSync(
                    splitRange.inRangeUuids,
                    inRangeParams.min,
                    inRangeParams.max,
                    deviceSyncCapabilityManager.isCapabilityEnabled(SyncCapability.GCJ02),
                ),
            )
        }

        if (splitRange.outOfRangeUuids.isNotEmpty()) {
            waypoints.addAll(
                collectionDao.getCollectionsForSync(
                    splitRange.outOfRangeUuids,
                    range.min,
                    range.max,
                    deviceSyncCapabilityManager.isCapabilityEnabled(SyncCapability.GCJ02),
                ),
            )
        }

        // The data stamp is marked derived either when the name is blank or when the stored
        // history says so. A waypoint without a note gets no note stamp, and neither does any
        // waypoint when notes weren't asked for.
        val waypointRefList = waypoints.map { waypoint ->
            val derivedDataPart = waypoint.dataPart.name.isBlank() || waypoint.dataPartHistory.derived
            syncLogger.logVerbose("Added waypoint ref: {} \"{}\"", waypoint.uuid, waypoint.name)
            WaypointChangeReference(
                waypoint.uuid,
                VersionStamp(waypoint.dataPartHistory.editDate, derivedDataPart),
                if (includeNote && waypoint.hasNote())
                    VersionStamp(waypoint.notePartHistory.editDate, waypoint.notePartHistory.derived)
                else null,
            )
        }

        // the navigation item goes first
        val sortedWaypointRefList = waypointRefList.sortedWith { p1, p2 ->
            compareValues(p2.uuid == navigationItemUUID, p1.uuid == navigationItemUUID)
        }

        // Caches the sorted result. This lets the next page request reuse it without querying
        // again.
        return WaypointDigestReadData(range, maxRef, includeNote, sortedWaypointRefList).apply {
            lastDigest = this
        }
    }

    /**
     * Turns the device's returned waypoints into entities and writes every one that has a data
     * part. A null status is only logged, but ERROR drops the whole batch.
     */
    private fun processWaypointWrites(unitId: UnitId, request: WaypointDataReadyRequest) {
        if (request.status == null) {
            syncLogger.logInfo("Missing request status")
        } else if (request.status == ReadStatus.ERROR) {
            syncLogger.logWarning("Received READ_STATUS_ERROR")
            return
        }

        if (request.waypoints.isEmpty()) {
            return
        }
        // One transaction value is read per batch. It is stamped on every entity converted from
        // this request.
        val unitTranId = collectionTransDao.getValue(TransactionKey.CURRENT).toInt()
        val uuids = request.waypoints.map { it.uuid }
        val entities = collectionDao.getCollectionsByUuids(uuids).orEmpty().filterNotNull()
        val entitiesMap = entities.associate { it.uuid to it }

        // convert write requests into DB compatible waypoints or handles merges and special cases
        request.waypoints.forEach { waypoint ->
            val uuid = waypoint.uuid
            // This check also removes the matching entries from requestedWaypoints. A waypoint
            // later rejected as invalid therefore still counts as answered.
            if (!isWaypointRequested(waypoint)) {
                syncLogger.logWarning("Received waypoint that wasn't requested")
                return@forEach
            }

            val newEntity = waypoint.toWaypointEntity(unitTranId) ?: run {
                syncLogger.logWarning("Received invalid waypoint")
                return@forEach
            }

            var entityToWrite = newEntity
            val oldEntity = entitiesMap[uuid]
            if (oldEntity != null) {
                // The incoming entity is merged over the stored row, then over any pending write
                // from earlier batches. That way parts arriving in different batches are combined.
                entityToWrite = newEntity.mergeWith(oldEntity)
            }

            val pendingWrite = waypointWriteMap[uuid]
            if (pendingWrite != null) {
                entityToWrite = pendingWrite.mergeWith(entityToWrite)
            }
            // Entries stay in waypointWriteMap until they are written with their data part.
            waypointWriteMap[uuid] = entityToWrite
        }

        // Only entities with a data part are written. A note that arrives alone waits in
        // waypointWriteMap until its data part comes.
        val writeWaypoints = waypointWriteMap.mapNotNull { (_, value) ->
            if (value.hasData()) {
                syncLogger.logVerbose("Write waypoint: {}, name: \"{}\"", value.uuid, value.name)
                value
            } else {
                null
            }
        }

        // Written entities are removed before the write itself. A failing write therefore does not
        // leave them pending.
        writeWaypoints.forEach { waypointWriteMap.remove(it.uuid) }

        // New or updated is decided by whether a stored row came back for this request's UUIDs.
        // Only new ones get tagged into the active collection.
        val newWaypoints = writeWaypoints.filter {
            !entitiesMap.keys.contains(it.uuid)
        }
        val updatedWaypoints = writeWaypoints.filter {
            entitiesMap.keys.contains(it.uuid)
        }
        addWaypoints(unitId, unitTranId, newWaypoints, updatedWaypoints)
    }

    /**
     * Builds the next request batch from requestedWaypoints, DATA parts before NOTE parts. Queued
     * parts beyond maxRequestCount are counted but left out, and they stay queued for a later
     * batch.
     */
    @Suppress("MagicNumber")
    private fun buildWaypointRequests(): WaypointDataRequestOp? {
        var requestedCount = 0
        val requests = waypointParts.map { part ->
            requestedWaypoints.get(part).mapNotNull { uuid ->
                syncLogger.logVerbose("Requesting waypoint: {}, part: {}", uuid, part)
                // The counter increments for every queued UUID, so only the first maxRequestCount
                // get a key. For example, with a limit of 5 and 3 DATA plus 4 NOTE queued, the
                // count reaches 7, and the batch holds 3 data keys and 2 note keys.
                val partKey = if (++requestedCount < maxRequestCount + 1) {
                    uuid.toPartKey(part)
                } else {
                    null
                }
                partKey
            }
        }.flatten()

        // Null means nothing is queued. A non-zero count with a limit of 0 still returns an
        // operation, with an empty list.
        if (requestedCount == 0) {
            return null
        }
        return WaypointDataRequestOp(requests, null)
    }

    /**
     * Writes the parts the device just returned, then asks for the next batch. A null
     * nextDataRequest in the response tells the device nothing more is wanted.
     */
    fun handleWaypointDataReady(unitId: UnitId, request: WaypointDataReadyRequest): WaypointDataReadyResponse {
        syncLogger.logVerbose("{}: WaypointDataReadyRequest: status: {}", unitId, request.status)
        processWaypointWrites(unitId, request)
        val wptRequest = buildWaypointRequests()
        val response = WaypointDataReadyResponse(wptRequest)
        syncLogger.logVerbose("{}: Send WaypointDataReadyResponse: {}", unitId, response.nextDataRequest != null)
        return response
    }

    /**
     * Serves one page of the local digest. Missing bounds stay null in the range, and a missing
     * page start means page 0.
     */
    fun handleDigestRead(unitId: UnitId, request: WaypointDigestReadRequest): WaypointDigestReadResponse {
        val minTxnId = request.minTransactionId?.toInt()
        val maxTxnId = request.maxTransactionId?.toInt()
        val pageStart = request.pageStart?.toInt() ?: 0

        // The page size falls back first to the cached digest's value, then to 5.
        val maxRef = request.maxReferenceCount
            ?.toInt()
            ?: lastDigest?.maxRef
            ?: 5

        val wptCapabilities = request.capabilities ?: emptySet()
        // Notes are included only when this request lists the NOTE capability. The stored
        // waypointCapabilities are not consulted here.
        val includeNote = WaypointCapability.NOTE in wptCapabilities

        syncLogger.logVerbose(
            "{}: minTransaction: {}, maxTransaction: {}, pageStart: {}, maxRefCount: {}, wptCapabilities: {}, sessionCapabilities: {}",
            unitId,
            minTxnId,
            maxTxnId,
            pageStart,
            maxRef,
            wptCapabilities.joinToString(""),
            deviceSyncCapabilityManager.capabilities,
        )

        val digestReadData = buildDigest(
            unitId,
            TransactionRange(minTxnId, maxTxnId),
            maxRef,
            includeNote,
        )

        val refCount = digestReadData.refList.size
        // The start is clamped into the list. The end is computed in Long, so a large maxRef
        // cannot overflow, and a negative maxRef counts as 0. For example, with 12 refs, start 10
        // and maxRef 5, the page is refs 10 to 11 and the status is SUCCESS.
        val pageFrom = pageStart.coerceIn(0, refCount)
        val pageEnd = min(pageFrom.toLong() + maxRef.coerceAtLeast(0), refCount.toLong()).toInt()
        val refList = digestReadData.refList.subList(pageFrom, pageEnd)
        refList.forEach { ref ->
            syncLogger.logVerbose("{}: Waypoint digest: waypoint: {}", unitId, ref.uuid)
        }

        // In single-item mode only the navigation item of this page is sent.
        if (deviceSyncCapabilityManager.isSingleItemSupported()) {
            // Single-item mode always answers SUCCESS with no next page. The reply carries at most
            // the navigation item, and only if it lies in this page.
            return readRequestedWaypoints(refList)
        }

        val waypoints = WaypointDigest(refList)

        val nextPage: UInt?
        val status: ReadStatus
        // With pages left over, the device gets MORE and the next start index. For example, 12
        // refs, start 0 and maxRef 5 give MORE with a next page of 5.
        if (pageEnd < digestReadData.refList.size) {
            status = ReadStatus.MORE
            nextPage = pageEnd.toUInt()
        } else {
            status = ReadStatus.SUCCESS
            nextPage = null
        }
        syncLogger.logVerbose("{}: Send WaypointDigestReadResponse: {}", unitId, status)
        return WaypointDigestReadResponse(status, waypoints, nextPage)
    }

    /**
     * Stores the capabilities and request limit only when they are sent, so earlier values
     * persist. The digest is applied after that, and the note capability it checks must already be
     * current at that point. The status is always SUCCESS, with the first request batch attached.
     */
    fun handleDigestWrite(unitId: UnitId, request: WaypointDigestWriteRequest): WaypointDigestWriteResponse {
        request.capabilities?.let {
            waypointCapabilities = it
        }

        request.maxRequestCount?.let {
            maxRequestCount = it.toInt()
        }

        // Logs -1 when the request carries no digest.
        val wptCount = request.digest?.waypoints?.size ?: -1
        syncLogger.logVerbose(
            "{}: wptCapabilities: {}, maxRequestCount: {}, wptCount: {}",
            unitId,
            waypointCapabilities.joinToString(","),
            maxRequestCount,
            wptCount,
        )

        applyWaypointDigest(request)
        val wptRequests = buildWaypointRequests()

        val status = WriteStatus.SUCCESS
        syncLogger.logVerbose("{}: Send WaypointDigestWriteResponse: {}", unitId, status)
        return WaypointDigestWriteResponse(status, wptRequests)
    }

    /**
     * Logs the request size and delegates to readWaypointData.
     */
    fun handleDataRead(unitId: UnitId, request: WaypointReadRequest): WaypointReadResponse {
        request.dataRequest?.let {
            syncLogger.logVerbose("{}: Requested waypoint count: {}", unitId, it.ids.size)
        } ?: syncLogger.logVerbose("{}: No data request", unitId)

        val response = readWaypointData(request)

        return response
    }

    /**
     * Queues requests and transaction bumps for referenced waypoints, then purges the local delete
     * records named in the digest's deletes. References are handled before deletes. With no
     * digest, nothing happens.
     */
    private fun applyWaypointDigest(request: WaypointDigestWriteRequest) {
        val digest = request.digest ?: return

        val waypointDeletes = digest.waypoints
            .filterIsInstance<WaypointChangeDelete>()
            .map {
                syncLogger.logVerbose("Received waypoint delete: {}", it.uuid)
                it.uuid
            }

        val waypointRefs = digest.waypoints
            .filterIsInstance<WaypointChangeReference>()
            .map {
                val dataEditTime = it.dataPartVersionStamp?.editTime
                val noteEditTime = it.notePartVersionStamp?.editTime
                syncLogger.logVerbose("Waypoint: {}, dataEditTime: {}, noteEditTime: {}", it.uuid, dataEditTime, noteEditTime)

                it.uuid to it
            }

        if (waypointRefs.isNotEmpty()) {
            // If a UUID appears in more than one reference, toMap keeps the last of them.
            val waypoints = waypointRefs.toMap()
            val uuids = waypoints.keys.toList()
            // Stored entities and POINT delete records are fetched once for all referenced UUIDs.
            // They are passed to each queueWaypointUpdate call.
            val deviceWaypoints = collectionDao.getCollectionsByUuids(uuids).orEmpty().filterNotNull().associateBy { it.uuid }
            val deviceDeletes = deleteDao.getDeletesImmediate(uuids, DeleteObjectType.POINT).orEmpty().filterNotNull().associateBy { it.uuid }
            waypoints.forEach { (uuid, ref) ->
                queueWaypointUpdate(uuid, ref, deviceWaypoints, deviceDeletes)
            }
            // Applies the bumps queued by the loop above in a single transaction.
            updateWaypointTransactionIds()
        }

        if (waypointDeletes.isNotEmpty()) {
            val unitTranId = collectionTransDao.getValue(TransactionKey.CURRENT)
            // Delete records are purged using the current transaction value.
            deleteDao.purgeDeletes(waypointDeletes, unitTranId)
        }
    }

    /**
     * Queues the work for one referenced waypoint. A missing local entity is compared with a null
     * edit date and a derived flag of false.
     */
    private fun queueWaypointUpdate(
        uuid: UUID,
        ref: WaypointChangeReference,
        waypoints: Map<UUID, WaypointEntity>,
        deletes: Map<UUID, DeleteEntity>,
    ) {
        // A local delete record overrides the device's reference, so no part is requested or
        // bumped.
        if (deletes.containsKey(uuid)) {
            // Waypoint has a delete record - nothing to do
            return
        }

        val deviceWaypoint = waypoints[uuid]
        ref.dataPartVersionStamp?.let {
            queueWaypointOperation(
                uuid,
                WaypointPart.DATA,
                it,
                deviceWaypoint?.dataPartHistory?.editDate,
                deviceWaypoint?.dataPartHistory?.derived ?: false,
            )
        }

        // Note stamps are acted on only if the device declared NOTE in its last digest write.
        if (hasNoteCapability()) {
            ref.notePartVersionStamp?.let {
                queueWaypointOperation(
                    uuid,
                    WaypointPart.NOTE,
                    it,
                    deviceWaypoint?.notePartHistory?.editDate,
                    deviceWaypoint?.notePartHistory?.derived ?: false,
                )
            }
        }
    }

    /**
     * Accepts a waypoint only if each of its parts that has a queue key was queued for its UUID.
     * Matching entries are removed as they are checked. A false return can leave earlier parts
     * already removed.
     */
    private fun isWaypointRequested(wpt: Waypoint): Boolean {
        val uuid = wpt.uuid
        for (part in requestedWaypoints.keys().toList()) { // copy to avoid concurrent modification
            if (wpt.hasPart(part) && !requestedWaypoints.remove(part, uuid)) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the single-item reply. It holds just the navigation item if the page contains it, and
     * is empty otherwise. A null navigationItemUUID never matches, so the reply is then empty.
     */
    private fun readRequestedWaypoints(wptRefList: List<WaypointChange>): WaypointDigestReadResponse {
        val uuids = wptRefList.map { it.uuid }
        val waypoints: List<WaypointChange>
        if (uuids.contains(navigationItemUUID)) {
            // Only the navigation item is included
            waypoints = wptRefList.filter { ref -> ref.uuid == navigationItemUUID }
        } else {
            waypoints = emptyList()
        }

        val digest = WaypointDigest(waypoints)
        return WaypointDigestReadResponse(
            ReadStatus.SUCCESS,
            digest,
            nextPageStart = null,
        )
    }

    /**
     * Marks queued UUIDs updated at the current transaction value inside one transaction. DATA
     * entries go through markActivitiesUpdated and NOTE entries through markCoursesUpdated.
     */
    private fun updateWaypointTransactionIds() {
        if (bumpTransactionIds.isEmpty()) {
            return
        }

        collectionDb.runInTransaction {
            // The value is read inside the transaction, so every mark uses the same value.
            val unitTransId = collectionTransDao.getValue(TransactionKey.CURRENT)
            bumpTransactionIds.keys().forEach {
                val uuids = bumpTransactionIds.get(it).toList()
                when (it) {
                    WaypointPart.DATA -> transUpdateDao.markActivitiesUpdated(uuids, unitTransId)
                    WaypointPart.NOTE -> transUpdateDao.markCoursesUpdated(uuids, unitTransId)
                    else -> throw IllegalArgumentException("Unexpected WaypointPart value")
                }
            }
        }
        // The queue is cleared only after the transaction returns. If the transaction throws, the
        // queue keeps its entries.
        bumpTransactionIds.clear()
    }

    /**
     * Writes merged entities and tags the new ones into the unit's active collection. When the
     * unit has no active collection, nothing is tagged, but the entities are still written.
     */
    private fun addWaypoints(unitId: UnitId, unitTranId: Int, newWaypoints: List<WaypointEntity>, updatedWaypoints: List<WaypointEntity>) {
        val allEntities = newWaypoints + updatedWaypoints
        if (allEntities.isEmpty()) {
            return
        }
        val activeCollection = collectionListDao.getActiveCollectionNow(unitId)
        val activeCollectionUuid = activeCollection?.collection
        if (activeCollectionUuid == null) syncLogger.logInfo("Active Collection for {}  was null while adding waypoints.", unitId)

        // Gathers every item tagged in any of the unit's collections, skipping tags marked
        // removed. A new waypoint already tagged anywhere there is not tagged again.
        val uuids = collectionDao.getUnitCollections(unitId).orEmpty().filterNotNull().map { it.collection }
        val taggedItems = HashSet<UUID>()

        uuids.forEach {
            collectionDao.getTagsForUuid(it).orEmpty().filterNotNull()
                .filter { !it.info.isRemovedFromCollection }
                .forEach { taggedItems.add(it.taggedItem) }
        }

        // One TagInfo is shared by all new tags. It carries the current time, the batch's
        // transaction value and a derived flag of false.
        val taggedWaypointInfo = TagInfo(
            PartHistory(Date(), unitTranId, false),
            isRemovedFromCollection = false,
            objectType = CollectionObjectReference.Type.POINT,
        )
        // only new waypoints are tagged into the active collection
        newWaypoints.forEach { entity ->
            if (activeCollectionUuid != null && !taggedItems.contains(entity.uuid)) {
                val tag = TagEntity(
                    collection = activeCollectionUuid,
                    taggedItem = entity.uuid,
                    info = taggedWaypointInfo,
                )
                delayedWriter.addWaypointTag(tag)
            }
        }

        // Tags are queued on the delayed writer before this transaction. The transaction stamps
        // the entities with the batch transaction value and hands them to the delayed writer.
        collectionDb.runInTransaction {
            collectionDao.updateCollectionsTransaction(allEntities, unitTranId.toLong())
            delayedWriter.writeWaypoints(allEntities)
        }
    }

    /**
     * Reads the capabilities stored by the last digest write, not those sent with digest reads.
     */
    private fun hasNoteCapability(): Boolean {
        return WaypointCapability.NOTE in waypointCapabilities
    }
}
