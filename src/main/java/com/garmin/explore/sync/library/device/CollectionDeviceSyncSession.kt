/*
 * Serves one device's side of collection sync, answering its protocol messages and keeping paging
 * state between them. From device to app, onCollectionListWriteRequest merges the device's
 * collection list and active collection, onCollectionDigestWriteRequest compares the device's
 * digest with the database and fills dataRequestList, and each onCollectionDataReadyRequest stores
 * one received collection and asks for the next queued one. From app to device,
 * onCollectionDigestReadRequest pages out a cached digest of changed and deleted collections, and
 * handleCollectionDataRequest pages out one collection's metadata and object references from
 * cached state. The skipAppDeletes flag, set by the list and digest write handlers, hides app-side
 * deletions for the session. dataRequestList must be created by onCollectionDigestWriteRequest
 * before any data-ready request arrives, or that handler throws.
 */
package com.garmin.explore.sync.library.device

import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionDao
import app.library.entity.CollectionEntity
import app.library.entity.CollectionListEntity
import app.library.entity.CollectionUuids
import app.library.entity.DeleteDao
import app.library.entity.LibraryDao
import app.library.entity.ObjectUuidAndCoordinateSystem
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionRange
import app.library.entity.TransactionValueStore
import app.library.sync.CollectionDataRequest
import app.library.sync.CollectionDigestReadData
import app.library.sync.CollectionReadData
import app.library.sync.CollectionSync
import app.library.sync.CollectionSyncSessionNavigationData
import app.library.sync.DeviceSyncCapabilityManager
import app.library.sync.matchesType
import app.library.sync.toWaypointTransfer
import app.library.sync.toItemDataType
import app.library.sync.toObjectType
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Collection as CollectionData
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Collection.MetadataPart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Collection.ObjectsPart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Collection.ObjectsPart.ObjectReference
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDataReadyResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestReadResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestWriteResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionList
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionListWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionListWriteResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionPart
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionReadResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDataRequestOp as CollectionRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ItemDataTypes
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ReadStatus
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncCapability
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncType
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.VersionStamp
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WriteStatus
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.DeleteObjectType
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import logging.Logger2
import syncfilter.isExcludedFromSingleItemSync
import java.util.Date
import java.util.UUID
import kotlin.collections.ArrayList
import kotlin.collections.HashMap
import kotlin.collections.HashSet
import kotlin.math.min

/**
 * State Manager to help split up and manage the sending and receiving of collection data.
 */
class CollectionDeviceSyncSession(
    private val delayedWriter: CollectionSync,
    private val deviceSyncCapabilityManager: DeviceSyncCapabilityManager,
    private val collectionDao: LibraryDao,
    private val collectionTransDao: TransactionValueStore,
    private val collectionListDao: CollectionDao,
    private val deleteDao: DeleteDao,
    private val syncLogger: Logger2,
    private val syncType: SyncType,
    private val collectionSyncSessionNavigationData: CollectionSyncSessionNavigationData?
) {
    /**
     * A getter, so the capability manager is asked again on every read rather than once per
     * session.
     */
    private val supportsCourses get() = deviceSyncCapabilityManager.isCoursesSupported()

    /**
     * Set by onCollectionListWriteRequest and onCollectionDigestWriteRequest; read when building
     * the digest, object pages and the list response, where it drops app-side removals and
     * deletions.
     */
    var skipAppDeletes: Boolean = false

    /**
     * Queue of collections and parts still to request from the device. The head is the next
     * request, and it is removed only when its data arrives. Null until a digest write starts it.
     */
    var dataRequestList: ArrayList<CollectionDataRequest>? = null

    /**
     * Digest built for the last requested transaction range; it is reused while later page
     * requests carry the same range.
     */
    private var cachedDigest: CollectionDigestReadData? = null

    /**
     * Object references of the collection currently being paged to the device; rebuilt by
     * processDataRequest and read by buildCollectionDataResponse.
     */
    private var cachedDigestState: CollectionReadData? = null

    /**
     * Answers one page of a collection read from the device.
     */
    fun handleCollectionDataRequest(request: CollectionReadRequest): CollectionReadResponse {
        // Must run first: it sets cachedDigestState, which the response builder reads. When it
        // returns early, the builder answers an empty SUCCESS.
        processDataRequest(request)
        return buildCollectionDataResponse(request)
    }

    /**
     * Prepares the state holding the object references of the requested collection, or keeps the
     * previous state if the same collection, range and parts are requested again.
     */
    private fun processDataRequest(request: CollectionReadRequest) {
        // The old state is kept locally before the field is cleared, so every early return below
        // leaves nothing cached and the response carries no data.
        var state: CollectionReadData? = cachedDigestState

        // The state is rebuilt or restored below
        cachedDigestState = null

        val dataRequest = request.dataRequest
        if (dataRequest == null) {
            syncLogger.logDebug("No data request")
            return
        }

        // Unsigned transaction ids become Int; a missing bound stays null and is passed into
        // TransactionRange as null.
        val minTransaction = request.minTransactionId?.toInt()
        val maxTransaction = request.maxTransactionId?.toInt()
        // Without a limit from the device, pages hold 5 references.
        val maxRefCount = dataRequest.maxReferenceCount?.toInt() ?: 5
        // A request without a collection id or UUID fails here with IllegalArgumentException.
        val collUuid: UUID = dataRequest.id?.uuid ?: throw IllegalArgumentException("Invalid UUID")
        val parts: Set<CollectionPart> = dataRequest.id?.parts ?: emptySet()

        if (dataRequest.id == null) {
            throw IllegalArgumentException("CollectionID is missing")
        }

        syncLogger.logDebug(
            "Collection: {}, parts: {}, minTransaction: {}, maxTransaction: {}, maxRefCount: {}",
            collUuid,
            parts.joinToString(","),
            minTransaction,
            maxTransaction,
            dataRequest.maxReferenceCount
        )

        // Check to see if a new "part" is being requested (e.g. the list of objects is requested)
        val isNewPartRequest =
            state != null && parts.contains(CollectionPart.OBJECTS) &&
                !state.parts.contains(CollectionPart.OBJECTS)

        // Equal UUID and equal range reuse the state, so later pages do not requery. A state built
        // without OBJECTS holds an empty list, so a request that adds OBJECTS for the same range
        // rebuilds it instead of paging through nothing.
        val readRange = TransactionRange(minTransaction, maxTransaction)
        // A different collection, range or part has been requested: set up a new state
        if (state == null ||
            (state.coll.uuid != collUuid || state.range != readRange) ||
            isNewPartRequest
        ) {
            // An unknown collection UUID leaves no state, and the device receives an empty
            // SUCCESS.
            val newCollection = collectionDao.getCollectionsForUuids(listOf(collUuid)).firstOrNull()
            if (newCollection == null) {
                syncLogger.logDebug("Requested collection is empty")
                return
            }

            // Stays empty when only METADATA is requested, so no object page can be built from
            // this state.
            val refList = ArrayList<ObjectReference>()
            if (parts.contains(CollectionPart.OBJECTS)) {
                // Get objects in this collection. Depending on the transactionID only get the objects that have changed since last sync
                val objectsInLibColl =
                    if (readRange.containsHistory(newCollection.metadataPart)) {
                        // Collection Metadata has been updated. Get ALL of the collection Objects
                        collectionDao.getTagsByCollectionUuid(newCollection.uuid).orEmpty().filterNotNull()
                    } else {
                        // If the collection Metadata is NOT in the id range then get collection objects that were modified in the min/max range
                        collectionDao.getTagsByCollectionUuidAndTransactionRange(newCollection.uuid, readRange.min, readRange.max).orEmpty().filterNotNull()
                    }

                // The filtering in addObjectReferences happens before paging, so page indexes
                // count only references that may be sent.
                addObjectReferences(refList, objectsInLibColl)
            }
            // The navigated item comes first
            val objectRefList = refList.sortedWith(compareByDescending { it.uuid == navigationItemUuidOrNull() })

            // compareByDescending on a Boolean puts true first and sortedWith is stable, so the
            // navigated item moves to index 0 (the first page) while the others keep their query
            // order. The request's parts and page size are stored with the list.
            state = CollectionReadData(newCollection, readRange, parts, maxRefCount, objectRefList)
        }

        // Stored both for the response builder and for comparison with the next read request.
        cachedDigestState = state
    }

    /**
     * Return UUID of the item currently navigated to on the navigation device, if present
     */
    private fun navigationItemUuidOrNull(): UUID? =
        collectionSyncSessionNavigationData?.navigationItemUUID

    /**
     * Builds the response with the requested parts of the collection prepared in [processDataRequest].
     */
    private fun buildCollectionDataResponse(request: CollectionReadRequest): CollectionReadResponse {
        // Null here means processDataRequest found no request, no collection or nothing to rebuild
        // from.
        val collectionReadData = cachedDigestState
        if (collectionReadData == null || request.dataRequest == null) {
            return CollectionReadResponse(ReadStatus.SUCCESS, null, null)
        }

        // A page size in this request overrides the one stored when the state was built.
        val maxRefCount = request.dataRequest?.maxReferenceCount?.toInt() ?: collectionReadData.maxRef
        val start = request.dataRequest?.pageStart?.toInt() ?: 0

        val reqParts: Set<CollectionPart> = request.dataRequest?.id?.parts ?: emptySet()
        val collUuid = collectionReadData.coll.uuid
        // Metadata is sent only when this request asks for it, stamped with the collection's
        // stored edit date and derived flag.
        val metadata = if (reqParts.contains(CollectionPart.METADATA)) {
            MetadataPart(
                VersionStamp(
                    collectionReadData.coll.metadataPart.editDate,
                    collectionReadData.coll.metadataPart.derived
                ),
                collectionReadData.coll.name
            )
        } else {
            null
        }
        // Example: page size 5, start 10. With 12 references, endIndex is 12, references 10 and 11
        // are sent, and status is SUCCESS because 15 is not below 12. With 20 references, endIndex
        // is 15 and status is MORE with next page start 15.
        val newPageStartIndex = maxRefCount + start
        val endIndex = min(newPageStartIndex, collectionReadData.objList.size)
        // Use 'pageStart' as the first index and 'maxRefCount' as the size of the chunk
        var objectsPart: ObjectsPart? = null
        // endIndex > start implies start < size, so subList stays in range. A start at or beyond
        // the end yields no objects part at all, not an empty one.
        if (reqParts.contains(CollectionPart.OBJECTS) && endIndex > start) {
            var objects: List<ObjectReference> = collectionReadData.objList.subList(start, endIndex)
            // Removed references are dropped after slicing, so a page can hold fewer than
            // maxRefCount entries, while paging indexes still count them.
            if (skipAppDeletes) {
                objects = objects.filter { it.removed != true }
            }
            // Sorting again within the page keeps the navigated item first in what is sent.
            val sortedObjects = objects.sortedWith(compareByDescending { it.uuid == navigationItemUuidOrNull() })
            for (item in sortedObjects) {
                syncLogger.logDebug(
                    "Sending collection item: {}, isRemoved: {}, objType: {}",
                    item.uuid,
                    item.removed,
                    item.type
                )
            }
            objectsPart = ObjectsPart(sortedObjects)
        }

        // Single-item devices always get SUCCESS with no next page, and only the navigated item
        // among the objects.
        return if (deviceSyncCapabilityManager.isSingleItemSupported()) {
            buildDataResponseFromParts(collUuid, metadata, objectsPart)
        } else {
            val collData = CollectionData(collUuid, metadata, objectsPart)
            val readStatus: ReadStatus
            val newPageStart: UInt?
            if (newPageStartIndex < collectionReadData.objList.size) {
                readStatus = ReadStatus.MORE
                newPageStart = newPageStartIndex.toUInt()
            } else {
                readStatus = ReadStatus.SUCCESS
                newPageStart = null
            }

            CollectionReadResponse(readStatus, collData, newPageStart)
        }
    }

    /**
     * Returns the UUIDs of the items that the device still has but that are recorded as deleted.
     */
    private fun deleteMissingItems(
        reflist: List<ObjectReference>,
        appItemMap: Map<UUID, TagEntity>
    ): Set<UUID> {

        // Look for objects to delete
        val pendingDeleteList = ArrayList<UUID>()
        // Only references the device reports as present (removed not true) can become candidates:
        // those the app has no tag for, and those whose app tag is marked removed from the
        // collection.
        for (reqitem in reflist) {
            val appTag = appItemMap[reqitem.uuid]

            if (appTag != null) {
                if (reqitem.removed != true && appTag.info.isRemovedFromCollection) {
                    pendingDeleteList.add(reqitem.uuid)
                }
                continue
            }
            if (reqitem.removed != true) {
                pendingDeleteList.add(reqitem.uuid)
            }
        }

        if (pendingDeleteList.isEmpty()) {
            return HashSet()
        }

        // A candidate counts as deleted only if deleteDao has a delete record for it. The rest are
        // handled by the caller as new or updated tags.
        val deleteList = deleteDao.getDeletesImmediate(pendingDeleteList).orEmpty().filterNotNull().map { it.uuid }
        val deleteSet = HashSet(deleteList)

        syncLogger.logDebug("Deleted collection items: {}", deleteSet)

        return deleteSet
    }

    /**
     * Merges the device's object references into the app's tags for one collection. Tags that
     * already exist are updated in the database right away. New point tags and new track, route or
     * course tags are handed to delayedWriter in separate lists.
     */
    private fun applyCollectionItems(
        collUuid: UUID,
        objects: List<ObjectReference>,
        transactionId: Int
    ) {
        // Keyed by tagged item UUID; if one item has two tags in the collection, associateBy keeps
        // the last one.
        val appTagMap = collectionDao.getTagsByCollectionUuid(collUuid).orEmpty().filterNotNull().associateBy { it.taggedItem }
        val deleteSet = deleteMissingItems(objects, appTagMap)

        val updateTagList = ArrayList<TagEntity>()
        val addWayPointTagList = ArrayList<TagEntity>()
        val addTagList = ArrayList<TagEntity>()

        // One timestamp shared by every item found deleted in this batch.
        val now = Date()

        for (objParts in objects) {
            val uuid = objParts.uuid
            val isObjectDeleted = uuid in deleteSet
            // References without a version stamp or a type are skipped entirely: they are neither
            // updated nor added.
            val versionStamp = objParts.versionStamp ?: continue
            val objectsModified = objParts.type ?: continue
            // A deleted item gets the current time as its edit time instead of the device's stamp.
            val newVersion = if (isObjectDeleted) {
                now
            } else {
                versionStamp.editTime
            }
            val isDerived = versionStamp.isDerived
            // Example: device says present, but the app holds a delete record, so the tag is
            // stored as removed.
            val isRemoved = isObjectDeleted || objParts.removed == true
            val reqitem = appTagMap[uuid]

            if (reqitem != null) {
                // Only an Update decision from comparing the device stamp with the tag's edit date
                // and derived flag changes an existing tag; any other result leaves it as is.
                if (UpdateOperation.decide(
                        versionStamp,
                        reqitem.info.part.editDate,
                        reqitem.info.part.derived
                    ) == UpdateOperation.Update
                ) {
                    // A type mismatch is only logged. The tag keeps the app's object type.
                    if (!objectsModified.matchesType(reqitem.info.objectType)) {
                        syncLogger.logWarning(
                            "Device collection item type ({}) differs from expected item type ({})",
                            objParts.type,
                            reqitem.info.objectType
                        )
                    }
                    val tagInfo = TagInfo(
                        PartHistory(newVersion, transactionId, isDerived),
                        isRemoved,
                        reqitem.info.objectType
                    )
                    syncLogger.logDebug(
                        "Updating tag: collection: {}, item: {}, isRemoved: {}, objType: {}",
                        reqitem.collection, reqitem.taggedItem, isRemoved, tagInfo.objectType
                    )
                    // The existing collection and item keys are reused, so this replaces the tag's
                    // info only.
                    updateTagList.add(TagEntity(reqitem.collection, reqitem.taggedItem, tagInfo))
                }
                continue
            }

            val tagInfo = TagInfo(
                PartHistory(newVersion, transactionId, isDerived),
                isRemoved,
                objectsModified.toObjectType()
            )

            // New item: add it
            syncLogger.logDebug(
                "Added tag: collection: {}, item: {}, isRemoved: {}, objType: {}",
                collUuid, uuid, isRemoved, tagInfo.objectType
            )

            // Points and the three route-like types go to different delayed writers; any other
            // item type is not added.
            when (objParts.type) {
                null -> syncLogger.logWarning("Received collection item with null type")
                ItemDataTypes.POINT -> addWayPointTagList.add(TagEntity(collUuid, uuid, tagInfo))
                ItemDataTypes.TRACK,
                ItemDataTypes.ROUTE,
                ItemDataTypes.COURSE -> addTagList.add(TagEntity(collUuid, uuid, tagInfo))
                else -> Unit
            }
        }

        // Updates are written now, while additions go through delayedWriter.
        collectionDao.updateTags(updateTagList)
        delayedWriter.addWaypointTags(addWayPointTagList)
        delayedWriter.addTags(addTagList)
    }

    /**
     * An object can be synced if the device supports GCJ02 coordinates, or if the object has no
     * coordinate system or uses WGS84.
     */
    private fun isSyncableCoordinate(uuid: UUID, objCoordMap: Map<UUID, ObjectUuidAndCoordinateSystem>): Boolean {
        // With this capability enabled, every object passes without checking its coordinate
        // system.
        if (deviceSyncCapabilityManager.isCapabilityEnabled(SyncCapability.GCJ02)) {
            return true
        }
        // An object missing from the map, or one without a coordinate system, counts as syncable.
        val coordinateSystem = objCoordMap[uuid]?.coordinateSystem
        return coordinateSystem == null || coordinateSystem == DbCoordinateSystem.WGS84
    }

    /**
     * Adds a reference for every tag that may be sent to the device. Activities, courses on devices
     * without course support and objects in an unsupported coordinate system are left out.
     */
    fun addObjectReferences(
        references: ArrayList<ObjectReference>,
        allObjsInLibColl: List<TagEntity>
    ) {
        // Get coordinate systems for filtering objects
        val objCoordMap = collectionDao.getAllUnitRecords().orEmpty().filterNotNull().associateBy { it.uuid }

        // All unit records are loaded once per call into a UUID map, and every coordinate check in
        // the loop uses it.
        for (objInLibColl in allObjsInLibColl) {
            val tagInfo = objInLibColl.info

            if (tagInfo.objectType == CollectionObjectReference.Type.ACTIVITY) continue
            if (!supportsCourses && tagInfo.objectType == CollectionObjectReference.Type.COURSE) continue
            if (!isSyncableCoordinate(objInLibColl.taggedItem, objCoordMap)) continue

            // The reference carries the tag's own edit date and derived flag, not the
            // collection's.
            val itemVer =
                VersionStamp(
                    tagInfo.part.editDate,
                    tagInfo.part.derived
                )
            // Removed tags are still referenced, with the removal flag set, so the device learns
            // of the removal. The stored object type is converted to the wire item type.
            references.add(
                ObjectReference(
                    objInLibColl.taggedItem,
                    itemVer,
                    tagInfo.isRemovedFromCollection,
                    tagInfo.objectType.toItemDataType()
                )
            )
        }
    }

    /**
     * Creates a digest reference for every collection whose metadata, device list entry or objects
     * changed within [range].
     */
    fun buildDigestItems(
        collections: List<CollectionEntity>,
        colRefList: List<CollectionListEntity>?,
        range: TransactionRange
    ): ArrayList<CollectionDigest.CollectionChange.Reference> {
        // Each collection yields at most one reference, in input order.
        val result = ArrayList<CollectionDigest.CollectionChange.Reference>()

        for (coll in collections) {
            var objectsModified = false

            // The unit's list entry for this collection, if one exists.
            val listColl: CollectionListEntity? = colRefList?.firstOrNull { it.collection == coll.uuid }
            // Starts true for the branch below: a list entry changed in range reports both
            // metadata and objects. Example: entry transaction inside range gives Reference(uuid,
            // true, stamp) without querying tags.
            var metadataModified = true

            if (listColl != null && range.containsHistory(listColl.metadataPart)) {
                objectsModified = true
            } else {
                // Otherwise metadata counts as changed only if the collection's own metadata falls
                // in the range, and objects only if at least one tag does.
                metadataModified = range.containsHistory(coll.metadataPart)
                // The collection is modified if any of its object associations are
                if (collectionDao.getAnyTagByCollectionUuidAndTransactionRange(coll.uuid, range.min, range.max) != null) {
                    objectsModified = true
                }
            }

            // Collections with nothing changed in range are not listed.
            if (!metadataModified && !objectsModified) {
                continue
            }

            // Null marks a change to the objects alone, with no metadata to compare.
            val versionStamp =
                if (metadataModified) {
                    VersionStamp(coll.metadataPart.editDate, coll.metadataPart.derived)
                } else {
                    null // Null metadata
                }

            result.add(CollectionDigest.CollectionChange.Reference(coll.uuid, objectsModified, versionStamp))
        }

        return result
    }

    /**
     * Peeks at the queue head without removing it; processCollectionData removes it once the data
     * arrives. The page start comes from the entry, so a requeued collection resumes where it
     * stopped.
     */
    private fun nextDataRequest(): CollectionRequest? {
        val nextColl = dataRequestList?.firstOrNull() ?: return null

        return CollectionRequest(
            CollectionRequest.CollectionID(nextColl.uuid, nextColl.parts),
            nextColl.pageStart.toUInt(),
            null
        )
    }

    /**
     * At this point the library collections between min and max transaction ID have been received and
     * tallied. The Collection uuids that need data have been put in the [dataRequestList].
     */
    suspend fun onCollectionDataReadyRequest(
        unitId: UnitId,
        request: CollectionDataReadyRequest
    ): CollectionDataReadyResponse {
        // Handles one collection sent by the device and answers with the next collection to
        // request.
        syncLogger.logDebug(
            "{}: CollectionDataReadyRequest: status: {}, nextPageStart: {}",
            unitId,
            request.status,
            request.nextPageStart
        )

        // An error status from the device aborts the exchange with an exception.
        if (request.status == ReadStatus.ERROR) {
            throw RuntimeException("Received READ_STATUS_ERROR")
        }

        // The queue is created only by onCollectionDigestWriteRequest, which must come first.
        if (dataRequestList == null) {
            throw IllegalStateException("dataRequestList should have been initialized in a prior request")
        }

        // Processing first matters: it may requeue this collection at the head with its next page
        // start, and nextDataRequest below then picks that up.
        processCollectionData(request)

        // Send the next request, if our list is not empty
        val reqCollection = nextDataRequest()

        syncLogger.logDebug("{}: Send CollectionDataReadyResponse: {}", unitId, reqCollection != null)

        // A null request tells the device nothing more is wanted.
        return CollectionDataReadyResponse(reqCollection)
    }

    /**
     * Answers a page of the collection digest. The digest is built once per transaction range and
     * kept for the following pages.
     */
    suspend fun onCollectionDigestReadRequest(
        unitId: UnitId,
        request: CollectionDigestReadRequest
    ): CollectionDigestReadResponse {
        // Missing bounds stay null and become part of the range that selects the cached digest.
        val minTransaction = request.minTransactionId?.toInt()
        val maxTransaction = request.maxTransactionId?.toInt()
        val pageStart = request.pageStart?.toInt() ?: 0
        // Defaults to 5 when the device gives no page size.
        var maxRef = request.maxReferenceCount?.toInt() ?: 5

        syncLogger.logDebug(
            "{}: minTransaction: {}, maxTransaction: {}, pageStart: {}, maxRefCount: {}",
            unitId,
            minTransaction,
            maxTransaction,
            pageStart,
            request.maxReferenceCount
        )

        val updatedTransactionIdRange = TransactionRange(minTransaction, maxTransaction)

        val cachedState = cachedDigest
        val digestState: CollectionDigestReadData
        // For the same range the cached digest is reused; its stored page size applies only when
        // this request gives none.
        if (cachedState != null && cachedState.range == updatedTransactionIdRange) {
            if (request.maxReferenceCount == null) {
                maxRef = cachedState.maxRef
            }
            digestState = cachedState
        } else {
            // The unit's list entries are fetched before clearUnitCollections is called, so the
            // digest uses the entries read here.
            val collList = collectionDao.getUnitCollections(unitId).orEmpty().filterNotNull()
            collectionListDao.clearUnitCollections(unitId)

            val refList: List<CollectionDigest.CollectionChange>
            // Without list entries no references are built, but deleted collections below are
            // still appended.
            if (collList.isEmpty()) {
                refList = ArrayList()
            } else {
                val collIds = collList.map { it.collection }
                val colList = collectionDao.getCollectionsForUuids(collIds).filterNotNull()

                // The navigation device's active collection, ignored when it is the library
                // collection.
                val navigationDeviceActiveCollectionUuid =
                    collectionSyncSessionNavigationData?.navigationDeviceUnitId
                        ?.let { collectionListDao.findUnitCollection(it) }?.collection
                        ?.takeIf { it != CollectionUuids.libraryCollectionUuid }

                // UUIDs returned by fetchObjectsByUuid for the navigated item, as a set; empty
                // without navigation data.
                val collectionsContainingNavItem: Set<UUID> =
                    collectionSyncSessionNavigationData?.navigationItemUUID
                        ?.let { collectionDao.fetchObjectsByUuid(it) }
                        ?.mapNotNull { it?.uuid }?.toSet() ?: emptySet()

                // Collection UUIDs listed for the navigation device's unit; empty without
                // navigation data.
                val collectionsSyncedWithNavDevice: Set<UUID> =
                    collectionSyncSessionNavigationData?.navigationDeviceUnitId
                        ?.let { collectionDao.getUnitCollections(it) }
                        ?.mapNotNull { it?.collection }?.toSet() ?: emptySet()

                // Only collections both holding the navigated item and listed for the navigation
                // device are moved up.
                val collectionsContainingNavItemAndSyncedWithNavDevice =
                    collectionsSyncedWithNavDevice intersect collectionsContainingNavItem

                // Return 0 or 1 digest refs per collection, the navigation device's active
                // collection and the collections holding the navigated item first
                refList = buildDigestItems(colList, collList, updatedTransactionIdRange)
                    .sortedWith(
                        compareBy<CollectionDigest.CollectionChange.Reference>(
                            { it.uuid == navigationDeviceActiveCollectionUuid },
                            { it.uuid in collectionsContainingNavItemAndSyncedWithNavDevice }
                        )
                    ).reversed()
            }

            // Deleted collections are appended unless app deletes are skipped this session
            val deleteCollList = deleteDao.getDeletesInRange(
                arrayOf(DeleteObjectType.COLLECTION),
                updatedTransactionIdRange.min,
                updatedTransactionIdRange.max
            ).orEmpty().filterNotNull().map { CollectionDigest.CollectionChange.Delete(it.uuid) }

            // Changed collections come first and deletions last, so deletions are on the final
            // pages.
            digestState = CollectionDigestReadData(
                updatedTransactionIdRange,
                maxRef,
                refList + (deleteCollList.takeUnless { skipAppDeletes } ?: emptyList())
            )
            // Cached for the next pages, which carry the same range.
            cachedDigest = digestState
        }

        // Example: page size 5, page start 5, 8 entries: entries 5 to 7 are sent, and status is
        // SUCCESS because 10 is not below 8.
        val newPageStartIndex = maxRef + pageStart
        val endIndex = min(newPageStartIndex, digestState.reflist.size)
        val refs: List<CollectionDigest.CollectionChange>
        // Requires pageStart below the list size, so subList stays in range; otherwise an empty
        // page is sent.
        if (endIndex > pageStart) {
            refs = digestState.reflist.subList(pageStart, endIndex)
            for (item in refs) {
                // Delete entries have no reference, so they are logged with a null edit time and
                // objects not modified.
                val reference = item as? CollectionDigest.CollectionChange.Reference
                val editTime = reference?.metadataPartVersionStamp?.editTime
                val objectsModified = reference?.objectsPartModified ?: false
                syncLogger.logDebug(
                    "{}: Collection digest: collection: {}, deleted: {}, editTime: {}, objectsModified: {}",
                    unitId,
                    item.uuid,
                    item is CollectionDigest.CollectionChange.Delete,
                    editTime,
                    objectsModified
                )
            }
            if (deviceSyncCapabilityManager.isSingleItemSupported()) {
                refs.filterNot { isExcludedFromSingleItemSync(it.uuid) }
            }
        } else {
            refs = emptyList()
        }

        // Single-item devices get only the library collection entries of this page, with no
        // paging.
        if (deviceSyncCapabilityManager.isSingleItemSupported()) {
            return createDigestReadResponse(refs)
        }

        val digest = CollectionDigest(refs)
        // MORE with a next page start while entries remain past this page, otherwise SUCCESS and
        // null.
        val readStatus = if (newPageStartIndex < digestState.reflist.size) ReadStatus.MORE else ReadStatus.SUCCESS
        val newPageStart = if (newPageStartIndex < digestState.reflist.size) newPageStartIndex.toUInt() else null

        syncLogger.logDebug("{}: Send CollectionDigestReadResponse: {}", unitId, readStatus)

        return CollectionDigestReadResponse(readStatus, digest, newPageStart)
    }

    /**
     * Keeps only the entries whose UUID is the library collection. The response is always SUCCESS
     * with no next page, so single-item devices are never paged.
     */
    private fun createDigestReadResponse(itemsRef: List<CollectionDigest.CollectionChange>): CollectionDigestReadResponse {
        val refs = ArrayList<CollectionDigest.CollectionChange>()

        // Order is kept; every other collection, changed or deleted, is dropped.
        itemsRef.forEach { item -> if (item.uuid == CollectionUuids.libraryCollectionUuid) refs.add(item) }

        val digest = CollectionDigest(refs)
        return CollectionDigestReadResponse(ReadStatus.SUCCESS, digest, null)
    }

    /**
     * Builds the single-item response: metadata passes unchanged, and the objects part keeps only
     * references matching the navigated item. Status is always SUCCESS with no next page.
     */
    private fun buildDataResponseFromParts(
        collUuid: UUID,
        metadataPart: MetadataPart?,
        objectsPart: ObjectsPart?
    ): CollectionReadResponse {
        // Only the navigated item is kept in the objects part
        val oPart =
            objectsPart?.let { part ->
                part.copy(part.objects.filter { it.uuid == navigationItemUuidOrNull() })
            }
        // Without an objects part, oPart stays null and the response has none.
        val collectionData = CollectionData(collUuid, metadataPart, oPart)
        return CollectionReadResponse(ReadStatus.SUCCESS, collectionData, null)
    }

    /**
     * Stores one collection received from the device, then updates the request queue. Metadata is
     * inserted or updated first, objects are merged next, and the collection is then removed from
     * the queue or put back at its head if the device has more pages.
     */
    private suspend fun processCollectionData(request: CollectionDataReadyRequest) {
        val collectionDataRequest = request.collection
        if (collectionDataRequest == null) {
            syncLogger.logDebug("No collection")
            return
        }
        // Throws when no digest write has set up the queue.
        val dataRequestList = dataRequestList ?: throw IllegalStateException("Null dataRequestList")
        // The current transaction is stamped onto all metadata and tags stored from this message.
        val transactionId = collectionTransDao.getValue(TransactionKey.CURRENT).toInt()
        val collectionUuid = collectionDataRequest.uuid

        syncLogger.logDebug("Collection: {}", collectionUuid)

        // The device's metadata stamp, used below to decide whether to overwrite the app's copy.
        val transVer = collectionDataRequest.metadataPart?.versionStamp
        val reqMetadata: CollectionEntity? = if (collectionDataRequest.metadataPart != null) {
            // Metadata that cannot be converted aborts processing with IllegalArgumentException.
            val metadata = collectionDataRequest.toWaypointTransfer(transactionId)
                ?: throw IllegalArgumentException("Invalid collection metadata")

            syncLogger.logDebug(
                "Name: \"{}\", editTime: {}",
                metadata.name,
                metadata.metadataPart.editDate
            )
            metadata
        } else {
            null
        }

        // Find collection to update
        val existingAppColl = collectionDao.getCollectionsForUuids(listOf(collectionUuid)).firstOrNull()

        // A collection unknown to the app can only be created from metadata in this message;
        // otherwise processing fails.
        if (existingAppColl == null) {
            if (reqMetadata == null) {
                throw IllegalStateException("Collection metadata missing from app AND request message")
            }
            syncLogger.logDebug("Inserting collection: {}, \"{}\"", reqMetadata.uuid, reqMetadata.name)
            collectionDao.insertCollections(listOf(reqMetadata))
            // Both the insert and the update path pass the stored collection to
            // delayedWriter.removeCollectionList.
            delayedWriter.removeCollectionList(reqMetadata)
        } else if (transVer != null && reqMetadata != null &&
            UpdateOperation.decide(
                transVer,
                existingAppColl.metadataPart.editDate,
                existingAppColl.metadataPart.derived
            ) == UpdateOperation.Update
        ) {
            syncLogger.logDebug(
                "Updating collection: {}, \"{}\"",
                reqMetadata.uuid,
                reqMetadata.name
            )
            // Only an Update decision replaces the app's metadata; otherwise the app copy stays
            // and objects are still merged below.
            collectionDao.updateCollections(listOf(reqMetadata))
            delayedWriter.removeCollectionList(reqMetadata)
        }

        val objectsPart = collectionDataRequest.objectsPart
        // Objects are applied whether or not the metadata changed.
        if (objectsPart != null && objectsPart.objects.size > 0) {
            objectsPart.objects.forEach {
                syncLogger.logDebug(
                    "Collection data: item: {}, editTime: {}, type: {}, isRemoved: {}",
                    it.uuid,
                    it.versionStamp?.editTime,
                    it.type,
                    it.removed
                )
            }
            applyCollectionItems(collectionUuid, objectsPart.objects, transactionId)
        }

        // Remove the collectionUuid from the dataRequestList; re-add it if more objects follow
        val dataRequest = dataRequestList.firstOrNull { it.uuid == collectionUuid }

        // Unrequested data has already been stored above; only the queue is left untouched.
        if (dataRequest == null) {
            syncLogger.logWarning(
                "Received collection data that was not requested: {}",
                collectionUuid
            )
            return
        }

        // Removed first, so a finished collection leaves the queue and nextDataRequest moves on.
        dataRequestList.remove(dataRequest)

        // Example: entry {METADATA, OBJECTS}, status MORE, next page start 5. The entry is
        // replaced at the head by {OBJECTS} from 5, since metadata has already arrived.
        if (request.status == ReadStatus.MORE) {
            val nextDataRequestColl =
                dataRequest.parts.filter { it != CollectionPart.METADATA }.toSet()
            if (nextDataRequestColl.isEmpty()) {
                syncLogger.logWarning(
                    "Request status is READ_STATUS_MORE but part request bit flags are zero for {}",
                    collectionUuid
                )
            } else {
                // MORE without a next page start throws, because the resume point is unknown.
                val newStart = request.nextPageStart?.toInt()
                    ?: throw IllegalArgumentException("Request status is READ_STATUS_MORE, but next_page_start is missing")

                // Add the same collection to the FRONT of the list, with the remaining parts
                dataRequestList.add(
                    0,
                    CollectionDataRequest(dataRequest.uuid, nextDataRequestColl, newStart)
                )
            }
        }
    }

    /**
     * @param[request] collection write message from the device.
     * @param[unitId] device unit ID.
     * @param[appActiveColl] the "active collection" in the app, if one currently exists.
     * @param[appMap] collection map containing the collections that exist in the app
     * linked to the given unit ID; updated with the device's collections.
     * @param[deviceSet] filled with the collections the device has sent.
     * @return the "active collection" to report to the device.
     */
    suspend fun replaceActiveCollection(
        request: CollectionListWriteRequest,
        unitId: UnitId,
        appActiveColl: ActiveCollectionEntity?,
        appMap: HashMap<UUID, CollectionListEntity>,
        deviceSet: HashSet<UUID>
    ): ActiveCollectionEntity? {
        // Without a list, the app's active collection is returned, and appMap and deviceSet stay
        // unchanged.
        val deviceCollList: CollectionList = request.collectionList ?: return appActiveColl

        // Current transaction id, stamped onto every entry built from the device.
        val transactionId = collectionTransDao.getValue(TransactionKey.CURRENT).toInt()
        val deviceActiveCollection = deviceCollList.activeCollection
        val deviceActiveVersion = deviceActiveCollection?.versionStamp
        var newActiveCollection: ActiveCollectionEntity? = null
        // The device's active collection is considered only when it has both a version stamp and a
        // UUID.
        if (deviceActiveCollection != null && deviceActiveVersion != null) {
            val deviceActiveUuid = deviceActiveCollection.uuid
            if (deviceActiveUuid != null) {
                syncLogger.logDebug(
                    "Device: {}, active collection: {}, editTime: {}",
                    unitId,
                    deviceActiveUuid,
                    deviceActiveVersion
                )

                syncLogger.logDebug(
                    "App: {}, active collection: {}, editTime: {}",
                    unitId,
                    appActiveColl?.collection,
                    appActiveColl?.partHistory?.editDate
                )

                // Take the device's active collection if the app has none or it is newer than the app's
                if (appActiveColl?.collection == null ||
                    UpdateOperation.decide(
                        deviceActiveVersion,
                        appActiveColl.partHistory.editDate,
                        appActiveColl.partHistory.derived
                    ) == UpdateOperation.Update
                ) {
                    // Built with the device's edit time and derived flag but the app's current
                    // transaction id.
                    newActiveCollection = ActiveCollectionEntity(
                        unitId,
                        deviceActiveUuid,
                        PartHistory(deviceActiveVersion.editTime, transactionId, deviceActiveVersion.isDerived)
                    )
                }
            }
        }

        val listToAdd = ArrayList<UUID>()
        var collectionsChanged = false

        // Every device UUID enters deviceSet. It is removed below when the app's entry is strictly
        // newer or the collection was deleted in the app, so the caller sends the app's version
        // back.
        for (deviceColl in deviceCollList.collections) {
            val uuid = deviceColl.uuid
            deviceSet.add(uuid) // Save all of the device collection UUIDs in this set
            val versionStamp = deviceColl.versionStamp
            val isDerived = versionStamp.isDerived
            syncLogger.logDebug(
                "Device collection: {}, editTime: {}, isRemoved: {}",
                uuid,
                versionStamp.editTime,
                deviceColl.removed
            )

            val appColl = appMap[uuid]

            if (appColl != null) {
                // Example: an Ignore decision with device time earlier than the app's drops the
                // UUID from deviceSet. With equal times it stays, and the app's entry is not
                // resent because of it.
                if (UpdateOperation.decide(
                        versionStamp,
                        appColl.metadataPart.editDate,
                        appColl.metadataPart.derived
                    ) == UpdateOperation.Ignore
                ) {
                    // The app's collection is not older, so the device version is ignored
                    if (versionStamp.editTime < appColl.metadataPart.editDate) {
                        deviceSet.remove(uuid)
                    }
                    continue
                }
                // An existing entry that the device wins is saved immediately and replaced in
                // appMap.
                val ph = PartHistory(versionStamp.editTime, transactionId, isDerived)
                val newItem = CollectionListEntity(uuid, unitId, deviceColl.removed ?: false, ph)
                collectionListDao.saveCollectionListEntity(newItem)
                appMap[uuid] = newItem
            } else {
                // Entries new to the app are only staged in appMap and listToAdd; they are saved
                // or queued below.
                val ph = PartHistory(versionStamp.editTime, transactionId, isDerived)
                val newItem = CollectionListEntity(uuid, unitId, deviceColl.removed ?: false, ph)

                listToAdd.add(uuid)
                appMap[uuid] = newItem
            }
            // Reached for each saved or staged entry; used below to decide whether to re-read the
            // active collection.
            collectionsChanged = true
        }

        val newActiveUuid = newActiveCollection?.collection

        // Collections deleted in the app are marked as removed instead of being added
        if (listToAdd.isNotEmpty() || newActiveUuid != null) {
            // The device's active collection is checked for a delete record along with the new
            // entries.
            val uuidList = ArrayList(listToAdd)

            if (newActiveUuid != null) uuidList.add(newActiveUuid)

            val deleteList = deleteDao.getDeletesImmediate(uuidList, DeleteObjectType.COLLECTION).orEmpty().filterNotNull()

            if (deleteList.isNotEmpty()) {
                // A deleted collection becomes a removed entry with the current date, transaction
                // 0, and not derived. It is dropped from deviceSet, so it is sent back as removed,
                // and it is never saved or queued.
                val partHist = PartHistory(Date(), 0, false)
                for (delete in deleteList) {
                    listToAdd.remove(delete.uuid)
                    deviceSet.remove(delete.uuid)
                    appMap[delete.uuid] = CollectionListEntity(delete.uuid, unitId, true, partHist)
                }
            }
        }

        var hasUnknownDeviceCollections = false
        if (listToAdd.isNotEmpty()) {
            // Collections that exist in the app are saved directly
            for (appColl in collectionDao.getCollectionsForUuids(listToAdd).filterNotNull()) {
                val entity = appMap[appColl.uuid]
                if (entity != null) {
                    collectionListDao.saveCollectionListEntity(entity)
                    listToAdd.remove(appColl.uuid)
                }
            }

            // The rest is written once the collections are known
            for (collUuid in listToAdd) {
                val entity = appMap[collUuid]
                if (entity != null) {
                    delayedWriter.addCollectionList(entity)
                    hasUnknownDeviceCollections = true
                }
            }
        }

        // The new active collection is kept only if appMap has a non-removed entry for it, from
        // the device's list or the app's own.
        if (newActiveCollection != null) {
            // The new active collection must exist and not be removed
            val entity = appMap[newActiveUuid]
            if (entity == null || entity.isRemoved) {
                newActiveCollection = null
            }
        }

        val appActiveUuid = appActiveColl?.collection
        // An app active collection that is missing from the map, or removed, or absent altogether,
        // also marks the collections as changed.
        if (appActiveUuid != null) {
            val entity = appMap[appActiveUuid]
            if (entity == null || entity.isRemoved) {
                collectionsChanged = true
            }
        } else {
            collectionsChanged = true
        }

        // Order of choice: the device's new active collection (also handed to delayedWriter);
        // else, after changes with no unknown collections, a fresh database read; else the app's
        // active collection as passed in.
        var appActiveCollection: ActiveCollectionEntity? = newActiveCollection ?: appActiveColl
        if (newActiveCollection != null) {
            delayedWriter.setActiveCollection(newActiveCollection)
        } else if (collectionsChanged && !hasUnknownDeviceCollections) {
            // Re-read the active collection from the database
            appActiveCollection = collectionListDao.getActiveCollectionNow(unitId)
        }

        return appActiveCollection
    }

    /**
     * Merges the device's collection list for the unit and answers with the app's list when the
     * device lacks any of its entries, plus the active collection to use.
     */
    suspend fun onCollectionListWriteRequest(
        unitId: UnitId,
        request: CollectionListWriteRequest
    ): CollectionListWriteResponse {
        if (request.collectionList != null) {
            syncLogger.logDebug(
                "{}: Received collection list size: {}",
                unitId,
                request.collectionList?.collections?.size
            )
        } else {
            syncLogger.logDebug("{}: Collection list is missing", unitId)
        }

        // Set here so every later response in this session uses the same setting.
        skipAppDeletes = shouldSkipAppDeletes(request.collectionList?.collections?.any() ?: false)
        syncLogger.logDebug("{}: Skip App Delete list this session: {}", unitId, skipAppDeletes)

        // Keyed by collection UUID; a later entry for the same collection replaces an earlier one.
        val appCollList = collectionDao.getUnitCollections(unitId).orEmpty().filterNotNull().associateByTo(
            destination = HashMap<UUID, CollectionListEntity>(), keySelector = CollectionListEntity::collection
        )

        // Get a snapshot of the activeCollection from the database.
        val dbActiveColl = collectionListDao.getActiveCollectionNow(unitId)
        // Filled by replaceActiveCollection with the device's UUIDs that need no resend.
        val deviceColls = HashSet<UUID>()

        // Returns the active collection to report. It also adds
        // any collections from the device to the app map (for this unitId)
        val appActiveColl =
            replaceActiveCollection(request, unitId, dbActiveColl, appCollList, deviceColls)

        // The app's collections are only sent if the device is missing some of them
        var colList: List<CollectionList.CollectionReference>
        // Example: app entries A and B, device set {A}. B is missing, so both A and B are sent;
        // with {A, B} nothing is sent.
        if (appCollList.values.any { !deviceColls.contains(it.collection) }) {
            val items = ArrayList<CollectionList.CollectionReference>()
            for (appColl in appCollList.values) {
                val verStamp = VersionStamp(appColl.metadataPart.editDate, appColl.metadataPart.derived)

                // During a session that skips app deletes, removed entries are left out.
                val colListItem = if (skipAppDeletes && appColl.isRemoved) {
                    null // skip app delete items
                } else {
                    CollectionList.CollectionReference(appColl.collection, verStamp, appColl.isRemoved)
                }

                colListItem?.also { item ->
                    syncLogger.logDebug(
                        "{}: Sending app collection: {}, editTime: {}, isRemoved: {}",
                        unitId,
                        item.uuid,
                        verStamp.editTime,
                        appColl.isRemoved
                    )
                    items.add(item)
                }
            }
            colList = items
        } else {
            colList = emptyList()
        }

        // Single-item devices get only the collections not excluded from single-item sync.
        if (deviceSyncCapabilityManager.isSingleItemSupported()) {
            colList = colList.filterNot { isExcludedFromSingleItemSync(it.uuid) }
        }

        // Absent when replaceActiveCollection found no active collection.
        val activeCollection = appActiveColl?.let {
            CollectionList.ActiveCollection(
                it.collection,
                VersionStamp(it.partHistory.editDate, it.partHistory.derived)
            )
        }
        val response = CollectionListWriteResponse(
            WriteStatus.SUCCESS,
            CollectionList(colList, activeCollection)
        )

        syncLogger.logDebug("{}: Send CollectionListWriteResponse: {}", unitId, response.collectionList)
        return response
    }

    /**
     * Compares the digest sent by the device with the app's collections and fills the
     * [dataRequestList] with the collection parts to request from the device.
     */
    private suspend fun updateCollectionsAndPrepareForResponse(request: CollectionDigestWriteRequest) {
        // A missing or empty digest leaves dataRequestList empty, so the device is asked for
        // nothing.
        if (request.digest == null) {
            return
        }
        if (request.digest?.collections?.size == 0) {
            return
        }

        // Set up by onCollectionDigestWriteRequest just before this call.
        val dataRequestList = dataRequestList ?: throw IllegalStateException("Null dataRequestList")

        val transactionId = collectionTransDao.getValue(TransactionKey.CURRENT).toInt()

        val digest = request.digest!!

        // Get a list of all of the collections referenced by the items in the Write Request
        val collectionUuids = ArrayList<UUID>()
        // Every UUID, deleted or changed, is collected so collections and delete records are
        // fetched in one query each.
        for (collectionId in digest.collections) {
            val uuid = collectionId.uuid
            when (collectionId) {
                is CollectionDigest.CollectionChange.Delete -> {
                    syncLogger.logDebug("Delete collection {}", uuid)
                }
                is CollectionDigest.CollectionChange.Reference -> {
                    syncLogger.logDebug(
                        "Write collection: {}, objectsModified: {}, metadataEditTime: {}",
                        uuid, collectionId.objectsPartModified, collectionId.metadataPartVersionStamp?.editTime
                    )
                }
            }
            collectionUuids.add(uuid)
        }
        val collectionEntityMap = collectionDao.getCollectionsForUuids(collectionUuids).filterNotNull().associateBy { it.uuid }

        // Collections already deleted in the app
        val deletedUuids = deleteDao.getDeletesImmediate(collectionUuids, DeleteObjectType.COLLECTION).orEmpty().filterNotNull().map { it.uuid }
        // Collections already deleted in the app are neither requested nor purged below.
        val deletedItems = HashSet(deletedUuids)

        val deleteUuidsForPurge = ArrayList<UUID>()

        for (digItem in digest.collections) {
            if (digItem.uuid in deletedItems) {
                continue
            }

            // The device's deletions are collected so the app's delete records can be purged at
            // this transaction.
            if (digItem is CollectionDigest.CollectionChange.Delete) {
                deleteUuidsForPurge.add(digItem.uuid)
                continue
            }

            val collEntity = collectionEntityMap[digItem.uuid]

            // A collection the app does not have is queued with both parts at the tail, behind
            // earlier entries.
            if (collEntity == null) {
                // Unknown collection: request all of it
                dataRequestList.add(
                    CollectionDataRequest(
                        digItem.uuid,
                        setOf(CollectionPart.METADATA, CollectionPart.OBJECTS)
                    )
                )
                continue
            }

            var filterParts = emptySet<CollectionPart>()
            val reference = digItem as CollectionDigest.CollectionChange.Reference

            // Only an explicit true asks for objects; null or false does not.
            if (reference.objectsPartModified == true) {
                filterParts = filterParts + CollectionPart.OBJECTS
            }

            val versionStamp = reference.metadataPartVersionStamp
            // Metadata is compared only when the device sent an edit time. RequestTheirs adds
            // METADATA; BumpTransactionID restamps the app's collection with the current
            // transaction, keeping its edit date and derived flag, unless it already carries that
            // transaction.
            if (versionStamp?.editTime != null) {
                val operation = DigestOperation.resolve(
                    versionStamp,
                    collEntity.metadataPart.editDate,
                    collEntity.metadataPart.derived,
                    true
                )
                if (operation == DigestOperation.RequestTheirs) {
                    filterParts = filterParts + CollectionPart.METADATA
                } else if (operation == DigestOperation.BumpTransactionID &&
                    collEntity.metadataPart.transactionId != transactionId
                ) {
                    collectionDao.updateCollections(listOf(
                        CollectionEntity(
                            collEntity.uuid,
                            collEntity.name,
                            PartHistory(
                                collEntity.metadataPart.editDate,
                                transactionId,
                                collEntity.metadataPart.derived
                            )
                        )
                    ))
                }
            }

            // Collections with nothing to request are not queued.
            if (filterParts.isNotEmpty()) {
                dataRequestList.add(CollectionDataRequest(reference.uuid, filterParts))
            }
        }

        // Purged with the current transaction id as a Long.
        if (deleteUuidsForPurge.isNotEmpty()) {
            deleteDao.purgeDeletes(deleteUuidsForPurge, transactionId.toLong())
        }
    }

    /**
     * Processes the digest of the device's collections and answers with the first collection to
     * request from the device.
     */
    suspend fun onCollectionDigestWriteRequest(
        unitId: UnitId,
        request: CollectionDigestWriteRequest
    ): CollectionDigestWriteResponse {
        // Processes the digest of the device's changed and deleted collections.
        if (request.digest != null) {
            syncLogger.logDebug("{}: Digest collection list size: {}", unitId, request.digest?.collections?.size)
        } else {
            syncLogger.logDebug("{}: Digest is missing", unitId)
        }

        // Same rule as for the list write: a full sync whose digest has no collections skips app
        // deletes.
        skipAppDeletes = shouldSkipAppDeletes(request.digest?.collections?.any() ?: false)
        syncLogger.logDebug("{}: Sync App Delete list this session: {}", unitId, skipAppDeletes)

        // A fresh queue for each digest; whatever the previous one held is dropped.
        dataRequestList = ArrayList()
        updateCollectionsAndPrepareForResponse(request = request)

        val status = WriteStatus.SUCCESS
        syncLogger.logDebug("{}: Send CollectionDigestWriteResponse: {}", unitId, status)

        // Carries the queue head as the first collection to request, or null when nothing needs
        // data.
        return CollectionDigestWriteResponse(status, nextDataRequest())
    }

    /**
     * True only for a FULL sync type when the device sent no collections; any collection or any
     * other sync type gives false.
     */
    private fun shouldSkipAppDeletes(hasCollections: Boolean) = hasCollections == false && syncType == SyncType.FULL
}
