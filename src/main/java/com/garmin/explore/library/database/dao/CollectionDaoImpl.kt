/*
 * Implements LibraryDao by handing each call to the CollectionRoomDao query interface declared
 * below and, after many writes, reporting the affected uuids to changeListener's collections,
 * lines or points trackers. Reads come in blocking, suspend, RxJava and Flow forms. Several
 * methods that take uuid lists split lists of 50 or more into chunks of 50, then concatenate, sum
 * or combine the per-chunk results. Writes usually strip null entries, write through roomDao and
 * then notify changeListener; tag writes also call commit on changeListener.getTransactions()
 * before reporting collections. The nested interface's default methods build on its abstract
 * queries: inserting lines or waypoints also tags them into the library collection, and device
 * lines are merged over stored lines part by part before being tagged into the unit's primary
 * collection.
 */
package com.garmin.explore.library.database.dao

import com.garmin.explore.devicedefs.smart.CoordinateSystem
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import collection.database.CollectionSyncDao
import app.coordinates.repo.ObjectOrdAndName
import app.library.entity.CollectionEntity
import app.library.entity.CollectionListEntity
import app.library.entity.CollectionOverview
import app.library.entity.CollectionOverviewWithEditDate
import app.library.entity.CollectionUuidAndName
import app.library.entity.CollectionUuids
import app.library.entity.CollectionWithTags
import app.library.entity.LibraryDao
import app.library.entity.LibraryItem
import app.library.entity.LibraryLineCopy
import app.library.entity.LineDataEntityWithCollectionName
import app.library.entity.LineEntity
import app.library.entity.LineWithDerivedData
import app.library.entity.ObjectUuidAndCoordinateSystem
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.CollectionSummary
import app.library.entity.WaypointDataEntityWithCollectionName
import app.library.entity.WaypointEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.reactive.asFlow
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * roomDao does all storage work and changeListener receives the uuids touched by writes. The
 * internal constructor means only code in the same module can build an instance.
 */
class CollectionDaoImpl internal constructor(
    val roomDao: CollectionRoomDao,
    val changeListener: CollectionSyncDao
) : LibraryDao {
    /**
     * A null uuid fails the !! check with a NullPointerException before any query runs. minId and
     * maxId are passed through unchanged, so what the bounds mean is decided by getTagsInRange.
     */
    override fun getTagsByCollectionUuidAndTransactionRange(
        uuid: UUID?,
        minId: Long,
        maxId: Long,
        objectTypes: Array<CollectionObjectReference.Type>
    ): List<TagEntity?>? = roomDao.getTagsInRange(uuid!!, minId, maxId, objectTypes)

    // Large uuid lists are queried in chunks of 50
    override fun getObjectsByUuids(uuids: List<UUID>?): List<CollectionWithTags?>? =
        if (uuids!!.size < 50) {
            roomDao.getCollectionsByUuid(uuids)
        } else {
            // Example: 120 uuids become chunks of 50, 50 and 20, and their results are
            // concatenated in chunk order. At exactly 50 uuids this branch runs with a single
            // chunk.
            uuids.chunked(50).map {
                roomDao.getCollectionsByUuid(it)
            }.flatten()
        }

    /**
     * fromCallable defers the lookup until subscription and repeats it for each subscriber. Null
     * entries are dropped before getObjectsByUuids runs. A null list throws inside the callable,
     * so subscribers get it as an onError.
     */
    override fun observeObjectsByUuids(uuids: List<UUID?>?): io.reactivex.Single<List<CollectionWithTags?>?>? =
        io.reactivex.Single.fromCallable {
            getObjectsByUuids(uuids!!.filterNotNull())
        }

    /**
     * Lazily runs getCollectionsByUuids, so the result is a list of waypoint entities with the
     * same chunking and null filtering. A null list surfaces as an error on the Single.
     */
    override fun observeCollectionsByIds(uuids: List<UUID?>?): io.reactivex.Single<List<WaypointEntity?>?>? =
        io.reactivex.Single.fromCallable {
            getCollectionsByUuids(uuids)
        }

    /**
     * combineLatest emits only after both the waypoint query and the line query have emitted once.
     * After that, any change in either query rebuilds the whole list from the latest results of
     * both.
     */
    override fun observeUnitSummaries(): io.reactivex.Observable<List<LibraryItem>> =
        io.reactivex.Observable.combineLatest<List<WaypointDataEntityWithCollectionName>, List<LineDataEntityWithCollectionName>, List<LibraryItem>>(
            roomDao.getWaypointsWithCollectionName().toObservable(),
            roomDao.getLinesWithCollectionName().toObservable()
        ) { waypoints, lines ->
            val waypointsAsCollectionEntities = waypoints.map {
                LibraryItem.Waypoint(
                    it.uuid, it.name, it.creationDate, it.latitude, it.longitude, it.coordinateSystem,
                    collectionsNames = listOfNotNull(
                        it.collectionName.takeIf {
                            // The underscore ignores the name itself. The name is kept only when
                            // the row's collection is not the library collection, so a row for the
                            // library collection, or a row with a null name, adds nothing to
                            // collectionsNames.
                            _ -> it.collectionUuid != CollectionUuids.libraryCollectionUuid
                        }
                    ), it.rawSymbol)
            }
            // Lines follow the same rule as waypoints, and also carry their color index and line
            // type into the item.
            val linesAsCollectionEntities = lines.map {
                LibraryItem.Line(
                    it.uuid, it.name, it.creationDate, it.latitude, it.longitude, it.coordinateSystem,
                    collectionsNames = listOfNotNull(
                        it.collectionName.takeIf {
                            _ -> it.collectionUuid != CollectionUuids.libraryCollectionUuid
                        }
                    ),
                    it.colorIndex, it.lineType)
            }

            // Each source row gives one item, so an object that belongs to several collections
            // appears here once per collection. Waypoints come before lines in this list.
            val waypointsAndLines = waypointsAsCollectionEntities + linesAsCollectionEntities
            // distinctBy keeps the first item for each uuid, so for repeated uuids the other
            // fields come from that first row.
            waypointsAndLines.distinctBy {
                it.uuid
            }.map {waypointOrLine ->
                val duplicates = waypointsAndLines.filter {
                    it.uuid == waypointOrLine.uuid
                }
                // Example: rows for one waypoint in collections "Hikes", "Bikes" and the library
                // collection carry ["Hikes"], ["Bikes"] and []. The merged item then has ["Bikes",
                // "Hikes"].
                val libraryNames = duplicates.flatMap { it.collectionsNames }.sorted()
                when (waypointOrLine) {
                    is LibraryItem.Waypoint -> waypointOrLine.copy(collectionsNames = libraryNames)
                    is LibraryItem.Line -> waypointOrLine.copy(collectionsNames = libraryNames)
                }
            }
        }

    /**
     * Builds a map from collection uuid to its unit ids, keeping the row order. A unit id repeated
     * for a collection stays repeated, and collections with no rows have no key.
     */
    override fun observeUnitIdsByItem(): io.reactivex.Flowable<Map<UUID, List<UnitId>>> =
        roomDao.getCollectionUnitIds().map {
            it.groupBy({ unitIdPair -> unitIdPair.collection }, { unitIdPair -> unitIdPair.unitId })
        }

    /**
     * Emits true whenever the collection holds at least one line of type COURSE. It emits false
     * for an empty collection or one with only other line types.
     */
    override fun observeHasObjects(collectionUuid: UUID): io.reactivex.Flowable<Boolean?>? =
        getCollectionLines(collectionUuid).map { lines ->
            lines.any { line ->
                line.lineType == LineType.COURSE
            }
        }

    /**
     * Looks up the stored name ordinals for the name and lets getUniqueName pick the first free
     * name. A null name throws before the query runs.
     */
    override fun findLibraryName(name: String?): String? =
        getUniqueName(roomDao.getNameOrdinals(name!!), name)

    /**
     * A null uuid does not fail this method; nulls are removed separately in each chunk. Whether
     * the list is chunked depends on its length before filtering.
     */
    override fun getCollectionsForUuids(uuids: List<UUID?>): List<CollectionEntity?> =
        if (uuids.size < 50) {
            roomDao.getCollectionsForUuids(uuids.filterNotNull())
        } else {
            uuids.chunked(50).map {
                roomDao.getCollectionsForUuids(it.filterNotNull())
            }.flatten()
        }

    /**
     * Same chunking as getObjectsByUuids, but it returns waypoints from
     * getWaypointsByUuidImmediately, and each chunk is filtered for nulls on its own.
     */
    override fun getCollectionsByUuids(uuids: List<UUID?>?): List<WaypointEntity?>? =
        if (uuids!!.size < 50) {
            roomDao.getWaypointsByUuidImmediately(uuids.filterNotNull())
        } else {
            uuids.chunked(50).map {
                roomDao.getWaypointsByUuidImmediately(it.filterNotNull())
            }.flatten()
        }

    /**
     * Asks only for tags on line-like objects. POINT, CURRENT_RECORDING and NAVIGATION tags are
     * left out; getTagsForUuid covers points.
     */
    override fun getTagsByUuid(uuid: UUID?): List<TagEntity?>? =
        roomDao.getTags(
            uuid!!,
            arrayOf(
                CollectionObjectReference.Type.TRACK,
                CollectionObjectReference.Type.ROUTE,
                CollectionObjectReference.Type.COURSE,
                CollectionObjectReference.Type.ACTIVITY
            )
        )

    /**
     * Null tags are dropped first, so an empty or all-null list still reaches deleteTags, commit
     * and updateAll, each with an empty list.
     */
    override fun deleteTags(tags: List<TagEntity?>?) {
        val taglist = tags!!.filterNotNull()
        roomDao.deleteTags(taglist)
        // The tag change is committed through the transaction tracker before the collections are
        // reported, the same order used by updateTags and insertTags.
        changeListener.getTransactions().commit()
        // One uuid is reported per tag, so a collection with several removed tags appears more
        // than once in the list passed to updateAll.
        changeListener.getCollections().updateAll(taglist.map { it.collection })
    }

    /**
     * The POINT-only counterpart of getTagsByUuid.
     */
    override fun getTagsForUuid(uuid: UUID?): List<TagEntity?>? =
        roomDao.getTags(uuid!!, arrayOf(CollectionObjectReference.Type.POINT))

    /**
     * Despite the update wording, the tags are written with insertTags, then committed and
     * reported in the same way as deleteTags.
     */
    override fun updateTags(tag: List<TagEntity?>?) {
        val tags = tag!!.filterNotNull()
        roomDao.insertTags(tags)
        changeListener.getTransactions().commit()
        changeListener.getCollections().updateAll(tags.map { it.collection })
    }

    /**
     * The local tags shadows the parameter and holds only the non-null entries. The rest is the
     * suspend form of updateTags.
     */
    override suspend fun insertTags(tags: List<TagEntity?>?) {
        val tags = tags!!.filterNotNull()
        roomDao.insertTagsSuspend(tags)
        changeListener.getTransactions().commit()
        changeListener.getCollections().updateAll(tags.map { it.collection })
    }

    /**
     * Unlike the blocking lookups, this expects a non-null list of non-null uuids, so it does no
     * filtering.
     */
    override fun observeLinesByUuids(uuids: List<UUID>): io.reactivex.Flowable<List<LineEntity>> =
        if (uuids.size < 50) {
            roomDao.observeLinesByUuid(uuids)
        } else {
            // combineLatest here emits only once every chunk's query has emitted. After that, a
            // change in any chunk re-emits the concatenation of all chunks' latest lists, in chunk
            // order.
            io.reactivex.Flowable.combineLatest(uuids.chunked(50).map {
                roomDao.observeLinesByUuid(it)
            }) { results ->
                results.flatMap {
                    // The combiner receives the chunk results as untyped values, so each one is
                    // cast back to a list of lines before flattening.
                    @Suppress("UNCHECKED_CAST")
                    (it as List<LineEntity>)
                }
            }
        }

    /**
     * insertLineCopies stores the copied lines and their collection tags. Only the new lines'
     * uuids are reported as inserted, not those of the source lines.
     */
    override fun insertParts(parts: List<LibraryLineCopy>, history: PartHistory, transactionId: Int) {
        val lines = parts
        roomDao.insertLineCopies(lines, history, transactionId)
        changeListener.getLines().insertAll(lines.map {line -> line.newLine.uuid})
    }

    /**
     * The lines are written through roomDao.updateLines, and their uuids are reported as updated
     * rather than as removed.
     */
    override fun deleteLines(lines: List<LineEntity>) {
        roomDao.updateLines(lines)
        changeListener.getLines().updateAll(lines.map { it.uuid })
    }

    /**
     * The suspend write also re-tags each line into the library collection through
     * updateLinesSuspend's default body, before the uuids are reported.
     */
    override suspend fun updateLines(lines: List<LineEntity>) {
        roomDao.updateLinesSuspend(lines)
        changeListener.getLines().updateAll(lines.map { it.uuid })
    }

    /**
     * Null waypoints are dropped, the rest are written with updateWaypoints, and their uuids go to
     * the points tracker as updates.
     */
    override fun deleteCollections(collections: List<WaypointEntity?>?) {
        val waypoints = collections!!.filterNotNull()
        roomDao.updateWaypoints(waypoints)
        changeListener.getPoints().updateAll(waypoints.map { it.uuid })
    }

    /**
     * insertLines stores the records and library tags that carry transactionId. The uuids are then
     * reported as insertions to the lines tracker.
     */
    override fun updateLinesTransaction(lines: List<LineEntity>, transactionId: Long) {
        roomDao.insertLines(lines, transactionId)
        changeListener.getLines().insertAll(lines.map { it.uuid })
    }

    /**
     * Both ends of the LongRange are passed as is, so the range bounds are inclusive as far as
     * this call is concerned.
     */
    override fun getCollectionRecordsInRange(transactionIdRange: LongRange): List<CollectionEntity?>? =
        roomDao.getCollectionsInTransactionRange(transactionIdRange.start, transactionIdRange.endInclusive)

    override fun getCollectionsInRange(minId: Long, maxId: Long): List<WaypointEntity?>? =
        roomDao.getWaypointsInRange(minId, maxId)

    /**
     * Chunking applies to the collection list; the same minId and maxId window and the same
     * coordinate system filter are used for every chunk.
     */
    override fun getCollectionsForSync(
        collectionList: List<UUID?>,
        minId: Long,
        maxId: Long,
        shouldSyncGcj02: Boolean
    ): List<WaypointEntity> =
        if (collectionList.size < 50) {
            roomDao.getWaypointsForSync(
                collectionList.filterNotNull(), minId, maxId, if (shouldSyncGcj02) {
                    // GCJ02 waypoints are requested only when shouldSyncGcj02 is true; otherwise
                    // only WGS84 waypoints match.
                    arrayOf(DbCoordinateSystem.WGS84, DbCoordinateSystem.GCJ02)
                } else {
                    arrayOf(DbCoordinateSystem.WGS84)
                }
            )
        } else {
            collectionList.chunked(50).map {
                roomDao.getWaypointsForSync(
                    it.filterNotNull(), minId, maxId, if (shouldSyncGcj02) {
                        arrayOf(DbCoordinateSystem.WGS84, DbCoordinateSystem.GCJ02)
                    } else {
                        arrayOf(DbCoordinateSystem.WGS84)
                    }
                )
            }.flatten()
        }

    /**
     * Uses the default object types of the two-bound overload below. toSet drops a uuid that comes
     * back more than once.
     */
    override fun getObjectUuidsInRange(transactionIdRange: LongRange): Set<UUID> = getObjectUuidsInRange(transactionIdRange.start, transactionIdRange.endInclusive).toSet()

    /**
     * Null objects and collections are dropped. A null editDate throws before anything is written.
     * Only the listed collections are reported as updated.
     */
    override suspend fun moveObjectsBetweenCollections(objects: List<UUID?>?, collections: List<UUID?>?, editDate: Date?, transactionId: Int) {
        val collections = collections!!.filterNotNull()
        roomDao.markObjectAsRemovedFromCollections(objects!!.filterNotNull(), collections, editDate!!, transactionId)
        changeListener.getCollections().updateAll(collections)
    }

    /**
     * Writes the collections without notifying changeListener.
     */
    override suspend fun updateCollections(collections: List<CollectionEntity>) {
        roomDao.updateCollectionsSuspend(collections)
    }

    /**
     * asFlow().first() collects the first list the Flowable emits and then cancels it, turning the
     * observable query into a one-shot read.
     */
    override suspend fun fetchObjectsByUnitIds(vararg unitId: UnitId): List<CollectionSummary?>? = roomDao.getCollectionSummaries(*unitId).asFlow().first()
    /**
     * Not part of LibraryDao; it gives the same result as getCollectionsByObjectUuid without the
     * null check.
     */
    suspend fun getCollectionsForObjectSuspend(objectUuid: UUID): List<CollectionUuidAndName> = roomDao.getCollectionsForObjectSuspend(objectUuid)

    override fun getLine(uuid: UUID): LineEntity = roomDao.getLine(uuid)

    /**
     * The one-shot counterpart of observeHasObjects: it is true only if some line in the
     * collection is a COURSE.
     */
    override suspend fun hasCollectionObjects(collectionUuid: UUID): Boolean? =
        roomDao.getCollectionLinesSuspend(collectionUuid).any { it.lineType == LineType.COURSE }

    /**
     * Chunked like the other uuid lookups, with each chunk fetched by a separate suspend query,
     * one after another.
     */
    override suspend fun fetchLines(uuids: List<UUID>): List<LineEntity> =
        if (uuids.size < 50) {
            roomDao.getLinesByUuid(uuids)
        } else {
            uuids.chunked(50).map {
                roomDao.getLinesByUuid(it)
            }.flatten()
        }

    /**
     * The suspend counterpart of updateLinesTransaction: records and transaction-stamped library
     * tags are written, then the uuids are reported as insertions.
     */
    override suspend fun updateLinesAt(lines: List<LineEntity>, transactionId: Long) {
        roomDao.insertLinesSuspend(lines, transactionId)
        changeListener.getLines().insertAll(lines.map{line ->
            line.uuid
        })
    }

    // Appends the first free ordinal suffix when the name is already taken
    fun getUniqueName(names: List<ObjectOrdAndName>, name: String): String {
        // The loop below relies on names being ordered by ordinal, with the bare name at index 0.
        // An empty list, or a first entry that is not exactly name, returns name unchanged.
        if (names.isEmpty() || names[0].name != name) {
            return name
        }
        var i = 1
        // Walks forward while each entry's ordinal equals its index, stopping at the first gap.
        // Example: for "Trip" with ordinals 0, 1 and 3, index 1 matches, index 2 holds 3, so the
        // loop stops at 2.
        while (i < names.size && names[i].ord == i) {
            i++
        }
        // The example above yields "Trip-2". If there are no gaps, say ordinals 0, 1 and 2, i
        // reaches names.size and the result is "Trip-3".
        return "$name-$i"
    }

    /**
     * The default types leave out CURRENT_RECORDING and NAVIGATION, so objects of those types are
     * not returned unless a caller passes them.
     */
    fun getObjectUuidsInRange(
        start: Long,
        endInclusive: Long,
        objectTypes: Array<CollectionObjectReference.Type> = arrayOf(
            CollectionObjectReference.Type.POINT,
            CollectionObjectReference.Type.TRACK,
            CollectionObjectReference.Type.ROUTE,
            CollectionObjectReference.Type.COURSE,
            CollectionObjectReference.Type.ACTIVITY
        )
    ): List<UUID> = roomDao.getObjectUuidsInRange(start, endInclusive, objectTypes)

    /**
     * andThen subscribes to the tag purge only after the collection purge completes. If the first
     * purge fails, the tag purge never runs and the error reaches the subscriber.
     */
    override fun deleteExpiredTransactionsCompletable(expirationTimeInMillis: Long): io.reactivex.Completable = roomDao.purgeExpiredDeletedCollections(expirationTimeInMillis).andThen(
        roomDao.purgeExpiredDeletedTags(expirationTimeInMillis)
    )
    override suspend fun fetchCollectionRecord(uuid: UUID): CollectionEntity? = roomDao.getCollection(uuid)
    override suspend fun fetchUnremovedLines(collectionUuids: List<UUID>, lineTypes: List<LineType>): List<LineEntity> = roomDao.fetchUnremovedLines(collectionUuids, lineTypes)
    override suspend fun deleteExpiredTransactions(expirationTimeInMillis: Long) {
        roomDao.deleteExpiredTransactions(expirationTimeInMillis)
    }
    /**
     * insertLinesSuspend also tags each line into the library collection with its display part
     * history. Afterwards the uuids are reported as insertions.
     */
    override suspend fun insertLines(lines: List<LineEntity>) {
        roomDao.insertLinesSuspend(lines)
        changeListener.getLines().insertAll(lines.map { it.uuid })
    }

    /**
     * The merge and the tagging happen in insertOrUpdateLinesForDevice; this wrapper does not
     * notify changeListener.
     */
    override suspend fun insertUnitLines(lines: List<LineWithDerivedData>, unitId: UnitId) {
        roomDao.insertOrUpdateLinesForDevice(lines, unitId)
    }

    /**
     * Null objects are dropped and a null editDate throws. Only the single target collection is
     * reported as updated.
     */
    override suspend fun moveObjectsToCollection(objects: List<UUID?>?, collection: UUID, editDate: Date?, transactionId: Int) {
        roomDao.markObjectAsRemovedFromCollection(objects!!.filterNotNull(), collection, editDate!!, transactionId)
        changeListener.getCollections().update(collection)
    }

    /**
     * Suspend form of findLibraryName with the same naming rule from getUniqueName.
     */
    override suspend fun findLibraryIdByName(name: String?): String? =
        getUniqueName(roomDao.getNameOrdinalsSuspend(name!!), name)

    /**
     * A null collection throws before the insert. After the write, its uuid is reported to the
     * collections tracker.
     */
    override fun insertCollection(collection: CollectionEntity?) {
        roomDao.insertCollection(collection!!)
        changeListener.getCollections().update(collection.uuid)
    }

    override fun insertCollections(collections: List<CollectionEntity>) {
        roomDao.insertCollections(collections)
        changeListener.getCollections().updateAll(collections.map { collectionRecord ->
            collectionRecord.uuid
        })
    }

    /**
     * Null entries are dropped and the rest are written with updateCollections, without notifying
     * changeListener.
     */
    override fun deleteCollectionEntries(collections: List<CollectionEntity?>?) {
        roomDao.updateCollections(collections!!.filterNotNull())
    }

    override fun observeObjectsByUuid(objectUuid: UUID): Flow<List<CollectionOverviewWithEditDate?>?>? =
        roomDao.getCollectionOverviewWithMetadataForObject(objectUuid)

    /**
     * Returns the number of rows the query reports as changed, summed across chunks. The
     * collection is reported once, even when the count is zero.
     */
    override fun updateObjectsCollection(objects: List<UUID?>?, collection: UUID, editDate: Date?, transactionId: Int): Int {
        val objects = objects!!.filterNotNull()
        val editDate = editDate!!
        // Example: 120 objects run three updates of 50, 50 and 20, and their counts are added.
        val updateCount = if (objects.size < 50) {
            roomDao.updateObjectsCollection(objects, collection, editDate, transactionId)
        } else {
            objects.chunked(50).map {
                roomDao.updateObjectsCollection(it, collection, editDate, transactionId)
            }.sum()
        }
        changeListener.getCollections().update(collection)
        return updateCount
    }

    override fun updateObjectsEditDate(
        objects: List<UUID?>?,
        editDate: Date?,
        transactionId: Int
    ): Int {
        val objects = objects!!.filterNotNull()
        val editDate = editDate!!
        // The destructured pair holds the total changed-row count and the set of collections that
        // contain any of the objects.
        val (updateCount, affectedCollectionUuids) = if (objects.size < 50) {
            // The collection uuids are read before the edit-date update in each chunk. toSet
            // removes collections shared by several objects.
            val affectedCollectionUuids = roomDao.getCollectionUuidsForObjects(objects).toSet()
            roomDao.updateObjectsEditDate(objects, editDate, transactionId) to affectedCollectionUuids
        } else {
            val flatChunkedUpdate : Pair<List<Int>, List<Set<UUID>>> =
                objects.chunked(50).map {
                val affectedCollectionUuids = roomDao.getCollectionUuidsForObjects(it).toSet()
                roomDao.updateObjectsEditDate(it, editDate, transactionId) to affectedCollectionUuids
            }.unzip()
            // The per-chunk pairs are unzipped. Counts are summed and the collection sets merged
            // into one set, so a collection touched by several chunks is reported once.
            flatChunkedUpdate.first.sum() to flatChunkedUpdate.second.flatten().toSet()
        }

        changeListener.getCollections().updateAll(affectedCollectionUuids)
        return updateCount
    }

    /**
     * The identity map only widens the element type to the nullable form the interface declares;
     * the emitted lists are unchanged.
     */
    override fun observeCollectionsByUuid(uuid: UUID): io.reactivex.Flowable<List<WaypointEntity?>?>? = roomDao.getCollectionWaypoints(uuid).map { it }

    override suspend fun fetchObjectsByUuid(objectUuid: UUID): List<CollectionUuidAndName?>? =
        roomDao.getCollectionsForObject(objectUuid).asFlow().first()

    override fun observeAllRecentObjects(): Flow<List<CollectionOverviewWithEditDate?>?>? =
        roomDao.collectionOverviewWithMetadata()

    override suspend fun fetchAllLines(): List<LineEntity> = roomDao.getAllLinesSuspend()

    override fun getTagsByCollectionUuidFlow(uuid: UUID, objectTypes: Array<CollectionObjectReference.Type>): Flow<List<TagEntity?>?>? =
        roomDao.getTagsFlow(uuid, objectTypes)

    override fun observeCollectionUuids(): io.reactivex.Flowable<List<UUID?>?>? = roomDao.getCollectionUuids().map { it }

    override fun getUnorganizedCollectionLines(lineTypes: List<LineType>): io.reactivex.Flowable<List<LineEntity>> =
        roomDao.getUnorganizedCollectionLines(lineTypes)

    override suspend fun fetchCollectionUuids(): List<UUID?>? = roomDao.getCollectionUuidsSuspend()

    override suspend fun fetchUnitObjects(unitId: UnitId): List<CollectionListEntity?>? = roomDao.getUnitItemsSuspend(unitId)

    /**
     * Null waypoints are dropped. The waypoints are stored and tagged into the library collection,
     * then their uuids are reported as insertions to the points tracker.
     */
    override fun updateCollectionsTransaction(collections: List<WaypointEntity?>?, transactionId: Long) {
        val waypoints = collections!!.filterNotNull()
        roomDao.insertWaypoints(waypoints, transactionId)
        changeListener.getPoints().insertAll(waypoints.map { it.uuid })
    }

    override fun getAllUnitRecords(): List<ObjectUuidAndCoordinateSystem?>? = roomDao.getObjectCoordinateSystems()

    override fun observeLines(): io.reactivex.Flowable<List<LineEntity>> = roomDao.getAllLines()

    override suspend fun fetchCollectionItem(uuid: UUID): WaypointEntity? = roomDao.getWaypointSuspend(uuid)

    override fun observeCollectionSummaries(): io.reactivex.Flowable<List<WaypointEntity?>?> = roomDao.getUnorganizedWaypoints().map { it }

    override fun getUnitObjects(unitId: UnitId): List<CollectionListEntity?>? = roomDao.getUnitItems(unitId)

    override fun observeAllCollections(): io.reactivex.Flowable<List<WaypointEntity?>?> = roomDao.getAllWaypoints().map { it }

    override suspend fun fetchCollections(uuids: List<UUID?>?): List<WaypointEntity?>? =
        roomDao.getWaypointsByUuidSuspend(uuids!!.filterNotNull())

    override fun observeUnremovedLines(collectionUuids: List<UUID>, lineTypes: List<LineType>): io.reactivex.Flowable<List<LineEntity>> =
        roomDao.getUnremovedLines(collectionUuids, lineTypes)

    /**
     * The spread operator passes the unit ids as the vararg of the query, and the identity map
     * again only widens the declared type.
     */
    override fun observeUnitObjectsFlow(vararg unitId: UnitId): io.reactivex.Flowable<List<CollectionSummary?>?>? =
        roomDao.getCollectionSummaries(*unitId).map { it }

    override fun observeLine(uuid: UUID): io.reactivex.Flowable<LineEntity> = roomDao.observeLine(uuid)

    override fun getLatestTransactionId(uuid: UUID): Int = roomDao.countCollectionObjects(uuid)

    fun getCollectionLines(collection: UUID): io.reactivex.Flowable<List<LineEntity>> = roomDao.getCollectionLines(collection)

    /**
     * Delegates to updateLibraryNameSuspended, which renames the library collection to
     * libraryName. A null name throws.
     */
    override suspend fun deleteLibrary(libraryName: String?) {
        roomDao.updateLibraryNameSuspended(libraryName!!)
    }

    /**
     * Any null argument throws before the rename. No change is reported to changeListener.
     */
    override suspend fun renameCollection(uuid: UUID?, name: String?, editDate: Date?, transactionId: Int) {
        roomDao.renameCollection(uuid!!, name!!, editDate!!, transactionId)
    }

    override suspend fun fetchAllCollections(): List<WaypointEntity?>? = roomDao.getAllWaypointsSuspend()

    override suspend fun getUnorganizedCollectionLinesSuspend(lineTypes: List<LineType>): List<LineEntity> =
        roomDao.getUnorganizedCollectionLinesSuspend(lineTypes)

    /**
     * Blocking line lookup with the same 50-uuid chunking as fetchLines.
     */
    override fun getLinesByUuids(uuids: List<UUID>): List<LineEntity?>? =
        if (uuids.size < 50) {
            roomDao.getLinesByUuidImmediately(uuids)
        } else {
            uuids.chunked(50).map {
                roomDao.getLinesByUuidImmediately(it)
            }.flatten()
        }

    override fun getAllCollections(): List<CollectionEntity> = roomDao.getAllCollections()

    override fun observeCollection(uuid: UUID): io.reactivex.Flowable<CollectionEntity?>? = roomDao.observeCollection(uuid).map { it }

    override suspend fun fetchCollectionSummaries(): List<WaypointEntity?>? = roomDao.getUnorganizedWaypointsSuspend()

    /**
     * Waypoint counterpart of observeLinesByUuids. Nulls are filtered per chunk, and a null list
     * throws at call time rather than on subscription.
     */
    override fun observeCollectionsForUuids(uuids: List<UUID?>?): io.reactivex.Flowable<List<WaypointEntity?>?>? =
        if (uuids!!.size < 50) {
            roomDao.observeWaypointsByUuid(uuids.filterNotNull()).map { it }
        } else {
            io.reactivex.Flowable.combineLatest(uuids.chunked(50).map {
                roomDao.observeWaypointsByUuid(it.filterNotNull())
            }) { results ->
                results.flatMap {
                    @Suppress("UNCHECKED_CAST")
                    (it as List<WaypointEntity>)
                }
            }
        }

    override suspend fun fetchCollectionByName(collectionName: String): CollectionEntity? =
        roomDao.getCollectionByName(collectionName)

    override suspend fun getCollectionsByObjectUuid(objectUuid: UUID?): List<CollectionUuidAndName?>? =
        roomDao.getCollectionsForObjectSuspend(objectUuid!!)

    /**
     * Returns the single tag that getTagInRange finds. A null uuid throws before the query.
     */
    override fun getAnyTagByCollectionUuidAndTransactionRange(
        uuid: UUID?,
        minId: Long,
        maxId: Long,
        objectTypes: Array<CollectionObjectReference.Type>
    ): TagEntity? = roomDao.getTagInRange(uuid!!, minId, maxId, objectTypes)

    override fun observeAllCollectionRecords(): io.reactivex.Flowable<List<CollectionEntity?>?> = roomDao.observeCollections().map { it }

    override fun observeRecentObjects(limit: Int): Flow<List<CollectionOverviewWithEditDate?>?>? =
        roomDao.collectionOverviewWithMetadataLimit(limit = limit)

    /**
     * Emits only waypoints that have a twin: same latitude and longitude pair, same name and same
     * coordinate system. Each such group is sorted oldest first by creationDate. Example: two
     * "Camp" waypoints at one spot are both emitted, earlier one first, while a unique waypoint is
     * dropped.
     */
    override fun observeCollectionList(): io.reactivex.Flowable<List<WaypointEntity?>?> =
        roomDao.getAllWaypoints().map<List<WaypointEntity?>?> { waypoints ->
            waypoints.groupBy { entity ->
                Triple(entity.latitude to entity.longitude, entity.name, entity.dataPart.coordinateSystem)
            }.values.filter { entities ->
                entities.size > 1
            }.map { group ->
                group.sortedBy { it.creationDate }
            }.flatten()
        }

    override fun getAllTags(objectTypes: Array<CollectionObjectReference.Type>): Flow<List<TagEntity?>?>? =
        roomDao.getTagsByTypeFlow(objectTypes)

    override fun observeCollectionItem(uuid: UUID): io.reactivex.Flowable<WaypointEntity?>? = roomDao.observeWaypoint(uuid).map { it }

    override fun observeCollectionCount(): io.reactivex.Flowable<Int> = roomDao.getUnorganizedItemsCount()

    /**
     * Tags the item into the unit's primary collection through the interface default method
     * addItemToPrimaryCollection.
     */
    override suspend fun insertUnitMapping(itemUuid: UUID, unitId: UnitId) {
        roomDao.addItemToPrimaryCollection(itemUuid, unitId)
    }

    override suspend fun fetchLine(uuid: UUID): LineEntity? = roomDao.getLineSuspend(uuid)

    override suspend fun fetchAllCollectionRecords(): List<CollectionEntity?>? = roomDao.getAllCollectionsSuspend()

    override fun observeMarkers(): io.reactivex.Flowable<List<CollectionOverview?>?>? = roomDao.collectionOverview().map { it }

    override fun getTagsByCollectionUuid(uuid: UUID?, objectTypes: Array<CollectionObjectReference.Type>): List<TagEntity?>? =
        roomDao.getTags(uuid!!, objectTypes)

    override fun getUnitCollections(unitId: UnitId): List<CollectionListEntity?>? = roomDao.findUnitItems(unitId)

    override fun observeObjectsForUuid(objectUuid: UUID): io.reactivex.Flowable<List<CollectionUuidAndName?>?>? =
        roomDao.getCollectionsForObject(objectUuid).map { it }

    /**
     * Row type for getCollectionUnitIds, one per pairing of a collection with a unit id.
     * observeUnitIdsByItem groups these rows by collection.
     */
    data class CollectionUnitId(val collection: UUID, val unitId: UnitId)

    /**
     * Storage queries used by CollectionDaoImpl. Abstract members are the raw queries and writes;
     * the default methods combine them, for example storing records and then writing the matching
     * tags.
     */
    interface CollectionRoomDao {
        fun getCollectionWaypoints(uuid: UUID): io.reactivex.Flowable<List<WaypointEntity>>

        /**
         * Several queries take libraryCollectionUuid with a default value, so callers normally
         * never pass it. The library collection is handled specially inside those queries.
         */
        suspend fun getUnorganizedCollectionLinesSuspend(
            lineTypes: List<LineType>,
            libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid
        ): List<LineEntity>

        fun insertTags(tags: List<TagEntity>)

        fun getCollectionsForObject(
            objectUuid: UUID,
            libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid
        ): io.reactivex.Flowable<List<CollectionUuidAndName>>

        fun insertCollections(collections: List<CollectionEntity>)

        fun observeWaypointsByUuid(uuids: List<UUID>): io.reactivex.Flowable<List<WaypointEntity>>

        fun getWaypointsInRange(minId: Long, maxId: Long): List<WaypointEntity>

        suspend fun getPrimaryCollectionUuid(unitId: UnitId): UUID?

        fun insertCollection(collection: CollectionEntity)

        fun getUnorganizedItemsCount(libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid): io.reactivex.Flowable<Int>

        fun getTagsFlow(uuid: UUID, objectTypes: Array<CollectionObjectReference.Type>): Flow<List<TagEntity>>

        fun getCollectionUnitIds(): io.reactivex.Flowable<List<CollectionUnitId>>

        /**
         * Updates the line records and then writes library tags built from each line's display
         * part history as it stands.
         */
        suspend fun updateLinesSuspend(lines: List<LineEntity>) {
            updateLineRecordsSuspend(lines)
            insertLibraryTagsSuspend(lines, emptyList())
        }

        suspend fun getNameOrdinalsSuspend(name: String): List<ObjectOrdAndName>

        fun getCollectionUuids(): io.reactivex.Flowable<List<UUID>>

        suspend fun getCollectionLinesSuspend(collection: UUID): List<LineEntity>

        fun deleteTags(taglist: List<TagEntity>)

        fun getCollectionByName(collectionName: String): CollectionEntity?

        suspend fun getUnitItemsSuspend(unitId: UnitId): List<CollectionListEntity>

        fun updateObjectsCollection(objects: List<UUID>, collection: UUID, editDate: Date, transactionId: Int): Int

        /**
         * The transactionId reaches only the line tags in insertLibraryTags. Waypoint tags use
         * each waypoint's own dataPartHistory, so here it has no effect.
         */
        fun insertWaypoints(waypoints: List<WaypointEntity>, transactionId: Long) {
            insertWaypointRecords(waypoints)
            insertLibraryTags(emptyList(), waypoints, transactionId)
        }

        suspend fun updateLineRecordsSuspend(lines: List<LineEntity>)

        fun getAllLines(): io.reactivex.Flowable<List<LineEntity>>

        fun getCollection(uuid: UUID): CollectionEntity?

        suspend fun insertLinesSuspend(lines: List<LineEntity>) {
            insertLineRecordsSuspend(lines)
            insertLibraryTagsSuspend(lines, emptyList())
        }

        fun collectionOverview(libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid): io.reactivex.Flowable<List<CollectionOverview>>

        suspend fun getWaypointSuspend(uuid: UUID): WaypointEntity?

        fun getWaypointsWithCollectionName(): io.reactivex.Flowable<List<WaypointDataEntityWithCollectionName>>

        fun getUnitItems(unitId: UnitId): List<CollectionListEntity>

        suspend fun getAllLinesSuspend(): List<LineEntity>

        fun getAllWaypoints(): io.reactivex.Flowable<List<WaypointEntity>>

        fun getLinesWithCollectionName(): io.reactivex.Flowable<List<LineDataEntityWithCollectionName>>

        suspend fun getWaypointsByUuidSuspend(uuids: List<UUID>): List<WaypointEntity>

        fun getCollectionsInTransactionRange(start: Long, endInclusive: Long): List<CollectionEntity>

        /**
         * Stores the line records, then tags each line into the library collection dated from its
         * first non-zero part edit date and stamped with transactionId.
         */
        fun insertLines(lines: List<LineEntity>, transactionId: Long) {
            insertLineRecords(lines)
            insertLibraryTags(lines, emptyList(), transactionId)
        }

        fun insertWaypointRecords(waypoints: List<WaypointEntity>)

        fun getUnremovedLines(uuids: List<UUID>, lineTypes: List<LineType>): io.reactivex.Flowable<List<LineEntity>>

        fun purgeExpiredDeletedCollections(expirationTimeInMillis: Long): io.reactivex.Completable

        fun getCollectionSummaries(vararg unitIds: UnitId): io.reactivex.Flowable<List<CollectionSummary>>

        fun observeLine(uuid: UUID): io.reactivex.Flowable<LineEntity>

        fun countCollectionObjects(uuid: UUID): Int

        /**
         * Does nothing when no library collection record exists or its name already equals
         * libraryName.
         */
        suspend fun updateLibraryNameSuspended(libraryName: String) {
            val library = getCollectionRecord(CollectionUuids.libraryCollectionUuid)
            if (library == null || library.name == libraryName) {
                return
            }
            // When no transaction id is stored, 0 is used.
            val transactionId = getLatestTransactionId() ?: 0
            // Only the name and the metadata part history change, and that history gets the
            // current time and the latest transaction id.
            updateCollections(listOf(library.copy(name = libraryName, metadataPart = PartHistory(Date(), transactionId))))
        }

        suspend fun renameCollection(uuid: UUID, name: String, editDate: Date, transactionId: Int)

        suspend fun getAllWaypointsSuspend(): List<WaypointEntity>

        suspend fun insertTagsSuspend(tags: List<TagEntity>)

        fun getWaypointsByUuidImmediately(uuids: List<UUID>): List<WaypointEntity>

        fun getAllCollections(): List<CollectionEntity>

        fun getLinesByUuidImmediately(uuids: List<UUID>): List<LineEntity>

        fun observeCollection(uuid: UUID): io.reactivex.Flowable<CollectionEntity>

        fun getCollectionRecord(uuid: UUID): CollectionEntity?

        suspend fun getLinesByUuid(uuids: List<UUID>): List<LineEntity>

        suspend fun getUnorganizedWaypointsSuspend(libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid): List<WaypointEntity>

        fun getTagsInRange(
            uuid: UUID,
            minId: Long,
            maxId: Long,
            objectTypes: Array<CollectionObjectReference.Type>
        ): List<TagEntity>

        fun getUnorganizedWaypoints(libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid): io.reactivex.Flowable<List<WaypointEntity>>

        suspend fun updateCollectionsSuspend(collections: List<CollectionEntity>)

        suspend fun getCollectionUuidsSuspend(): List<UUID>

        suspend fun getLatestTransactionId(): Int?

        fun getWaypointsForSync(
            collectionList: List<UUID>,
            minId: Long,
            maxId: Long,
            supportedCoordinateSystem: Array<DbCoordinateSystem>
        ): List<WaypointEntity>

        suspend fun fetchUnremovedLines(uuids: List<UUID>, lineTypes: List<LineType>): List<LineEntity>

        suspend fun insertLineRecordsSuspend(lines: List<LineEntity>)

        suspend fun getCollectionsForObjectSuspend(objectUuid: UUID): List<CollectionUuidAndName>

        fun getUnorganizedCollectionLines(
            lineTypes: List<LineType>,
            libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid
        ): io.reactivex.Flowable<List<LineEntity>>

        /**
         * Merges device lines into stored lines, writes them, and tags them into the unit's
         * primary collection. If the unit has no primary collection, the lines are stored but not
         * tagged.
         */
        suspend fun insertOrUpdateLinesForDevice(lines: List<LineWithDerivedData>, unitId: UnitId) {
            // Loads all stored lines for the batch in one query and indexes them by uuid, so each
            // device line can be merged with its stored version.
            val existingLines = getLinesByUuid(lines.map { it.line.uuid }).associateBy { it.uuid }
            // Every part history and tag written in this batch shares this transaction id, or 0
            // when none exists.
            val transactionId = getLatestTransactionId() ?: 0
            // Destructuring follows LineWithDerivedData's component order: line, position, start
            // time. The whole list is mapped before anything is written. A null or unsupported
            // line type therefore throws IllegalArgumentException from toLineType, and nothing
            // from the batch is stored.
            val mergedLines = lines.map { (deviceLine, latitude, longitude, startTime) ->
                val existing = existingLines[deviceLine.uuid]
                    ?: LineEntity(deviceLine.uuid, toLineType(deviceLine.lineType))
                val summary = deviceLine.summaryPart
                val display = deviceLine.displayPart
                val stats = deviceLine.statPart
                val sport = deviceLine.sportPart
                val points = deviceLine.pointPart
                // The type always comes from the device, so it replaces the stored line type even
                // for an existing line.
                val lineType = toLineType(deviceLine.lineType)
                // With no points, or points without a coordinate system, the stored coordinate
                // system is kept.
                val coordinateSystem = when (points?.coordinateSystem) {
                    CoordinateSystem.WGS84 -> DbCoordinateSystem.WGS84
                    CoordinateSystem.GCJ02 -> DbCoordinateSystem.GCJ02
                    null -> null
                }
                // Device values win; missing parts keep the stored line's values
                existing.copy(
                    creationDate = summary?.creationTime ?: existing.creationDate,
                    summaryPartHistory = summary?.versionStamp?.let { toPartHistory(it, transactionId) } ?: existing.summaryPartHistory,
                    displayPartHistory = display?.versionStamp?.let { toPartHistory(it, transactionId) } ?: existing.displayPartHistory,
                    latitude = latitude ?: existing.latitude,
                    longitude = longitude ?: existing.longitude,
                    coordinateSystem = coordinateSystem ?: existing.coordinateSystem,
                    name = summary?.name ?: existing.name,
                    pointsPartHistory = points?.versionStamp?.let { toPartHistory(it, transactionId) } ?: existing.pointsPartHistory,
                    colorIndex = display?.color?.toInt() ?: existing.colorIndex,
                    lineType = lineType,
                    unitId = deviceLine.unitId ?: existing.unitId,
                    sportPartHistory = sport?.versionStamp?.let { toPartHistory(it, transactionId) } ?: existing.sportPartHistory,
                    sport = sport?.sport?.toInt() ?: existing.sport,
                    subSport = sport?.subSport?.toInt() ?: existing.subSport,
                    statsPartHistory = stats?.versionStamp?.let { toPartHistory(it, transactionId) } ?: existing.statsPartHistory,
                    startDate = startTime ?: existing.startDate
                )
            }
            // The one-argument insertLinesSuspend also writes library tags from each merged line's
            // display part history.
            insertLinesSuspend(mergedLines)
            // A unit without a primary collection ends the method here, after the lines are
            // stored.
            val collectionUuid = getPrimaryCollectionUuid(unitId) ?: return
            insertTagsSuspend(lines.map { lineData ->
                val objectType = when (lineData.line.lineType) {
                    ExploreLibrarySyncService.LineType.TRACK -> CollectionObjectReference.Type.TRACK
                    ExploreLibrarySyncService.LineType.ROUTE -> CollectionObjectReference.Type.ROUTE
                    ExploreLibrarySyncService.LineType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
                    ExploreLibrarySyncService.LineType.COURSE -> CollectionObjectReference.Type.COURSE
                    ExploreLibrarySyncService.LineType.CURRENT_RECORDING -> CollectionObjectReference.Type.CURRENT_RECORDING
                    else -> throw IllegalArgumentException()
                }
                // Each line is tagged into the primary collection with the current time and the
                // shared transaction id, as a tag whose Boolean is false.
                TagEntity(collectionUuid, lineData.line.uuid, TagInfo(PartHistory(Date(), transactionId), false, objectType))
            })
        }

        fun getObjectUuidsInRange(start: Long, endInclusive: Long, objectTypes: Array<CollectionObjectReference.Type>): List<UUID>

        /**
         * Records are stored first, then library tags built from each line's display part history
         * with its transaction id replaced by transactionId.
         */
        suspend fun insertLinesSuspend(lines: List<LineEntity>, transactionId: Long) {
            insertLineRecordsSuspend(lines)
            insertLibraryTagsSuspend(lines, emptyList(), transactionId)
        }

        fun updateObjectsEditDate(objects: List<UUID>, editDate: Date, transactionId: Int): Int

        fun getTagInRange(
            uuid: UUID,
            minId: Long,
            maxId: Long,
            objectTypes: Array<CollectionObjectReference.Type>
        ): TagEntity

        fun getTagsForObjects(uuids: Set<UUID>): List<TagEntity>

        fun observeCollections(): io.reactivex.Flowable<List<CollectionEntity>>

        fun getCollectionOverviewWithMetadataForObject(
            objectUuid: UUID,
            libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid
        ): Flow<List<CollectionOverviewWithEditDate>>

        fun getLine(uuid: UUID): LineEntity

        fun getObjectCoordinateSystems(): List<ObjectUuidAndCoordinateSystem>

        fun updateWaypoints(waypoints: List<WaypointEntity>)

        suspend fun deleteExpiredTransactions(expirationTimeInMillis: Long)

        fun getTagsByTypeFlow(objectTypes: Array<CollectionObjectReference.Type>): Flow<List<TagEntity>>

        suspend fun markObjectAsRemovedFromCollections(
            objects: List<UUID>,
            collections: List<UUID>,
            editDate: Date,
            transactionId: Int
        )

        fun observeWaypoint(uuid: UUID): io.reactivex.Flowable<WaypointEntity>

        fun insertLineRecords(lines: List<LineEntity>)

        /**
         * Looks the uuid up as both a line and a waypoint. If it is neither, or the unit has no
         * primary collection, or that collection is the library collection, no tag is written.
         */
        suspend fun addItemToPrimaryCollection(itemUuid: UUID, unitId: UnitId) {
            val line = getLineSuspend(itemUuid)
            val waypoint = getWaypointSuspend(itemUuid)
            // The waypoint check comes first, so a uuid found as both a waypoint and a line is
            // tagged as POINT.
            val objectType = when {
                waypoint != null -> CollectionObjectReference.Type.POINT
                line != null -> line.lineType.toObjectType()
                else -> null
            } ?: return
            // The library collection is excluded here, so this method never adds a second library
            // tag for the item.
            val collectionUuid = getPrimaryCollectionUuid(unitId)
                ?.takeIf { it != CollectionUuids.libraryCollectionUuid }
                ?: return
            // When no transaction id is stored, the tag is stamped with 0 and the current time.
            val transactionId = getLatestTransactionId() ?: 0
            insertTagsSuspend(
                listOf(TagEntity(collectionUuid, itemUuid, TagInfo(PartHistory(Date(), transactionId), false, objectType)))
            )
        }

        fun getCollectionsForUuids(uuids: List<UUID>): List<CollectionEntity>

        fun updateLines(lines: List<LineEntity>)

        suspend fun markObjectAsRemovedFromCollection(
            objects: List<UUID>,
            collection: UUID,
            editDate: Date,
            transactionId: Int
        )

        fun observeLinesByUuid(uuids: List<UUID>): io.reactivex.Flowable<List<LineEntity>>

        fun getCollectionLines(collection: UUID): io.reactivex.Flowable<List<LineEntity>>

        suspend fun getLineSuspend(uuid: UUID): LineEntity?

        fun collectionOverviewWithMetadata(
            libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid
        ): Flow<List<CollectionOverviewWithEditDate>>

        suspend fun getAllCollectionsSuspend(): List<CollectionEntity>

        fun collectionOverviewWithMetadataLimit(
            libraryCollectionUuid: UUID = CollectionUuids.libraryCollectionUuid,
            limit: Int
        ): Flow<List<CollectionOverviewWithEditDate>>

        fun updateCollections(collections: List<CollectionEntity>)

        fun getCollectionsByUuid(uuids: List<UUID>): List<CollectionWithTags>

        fun getTags(uuid: UUID, objectTypes: Array<CollectionObjectReference.Type>): List<TagEntity>

        fun getCollectionUuidsForObjects(objects: List<UUID>): List<UUID>

        // Copies each line and tags the copy into the collections of its source line
        fun insertLineCopies(lines: List<LibraryLineCopy>, partHistory: PartHistory, transactionId: Int) {
            // Copies are stored before their tags are written.
            insertLineRecords(lines.map { it.newLine })
            // Looks up the tags of all source lines in one query and maps each source uuid to the
            // collections it is tagged in. Repeated sources are collapsed by toSet.
            val collectionsBySource = getTagsForObjects(lines.map { it.originalUuid }.toSet())
                .groupBy { it.taggedItem }
                .mapValues { entry -> entry.value.map { it.collection } }
            // A source with no tags yields null and is skipped by mapNotNull. Example: a source
            // tagged in C1 and C2 gives its copy two tags, both with the given partHistory.
            insertTags(lines.mapNotNull { copy ->
                collectionsBySource[copy.originalUuid]?.map { collectionUuid ->
                    TagEntity(collectionUuid, copy.newLine.uuid, TagInfo(partHistory, false, copy.newLine.lineType.toObjectType()))
                }
            }.flatten())
        }

        fun purgeExpiredDeletedTags(expirationTimeInMillis: Long): io.reactivex.Completable

        fun findUnitItems(unitId: UnitId): List<CollectionListEntity>

        fun getNameOrdinals(name: String): List<ObjectOrdAndName>

        // Tags new objects into the library collection, dated by the first set part history
        private fun insertLibraryTags(lines: List<LineEntity>, waypoints: List<WaypointEntity>, transactionId: Long) {
            // Waypoint tags take their date and transaction from each waypoint's dataPartHistory,
            // not from the transactionId argument.
            val waypointTags = waypoints.map {
                TagEntity(CollectionUuids.libraryCollectionUuid, it.uuid, TagInfo(it.dataPartHistory, false, CollectionObjectReference.Type.POINT))
            }
            // Checks the points, display, summary and stats histories in that order and takes the
            // first edit date that is not the epoch. Example: points at time 0 and display at 5000
            // ms gives 5000 ms; if all are 0 the current time is used.
            val lineTags = lines.map { line ->
                val editDate = line.pointsPartHistory.editDate.takeIf { it.time != 0L }
                    ?: line.displayPartHistory.editDate.takeIf { it.time != 0L }
                    ?: line.summaryPartHistory.editDate.takeIf { it.time != 0L }
                    ?: line.statsPartHistory.editDate.takeIf { it.time != 0L }
                    ?: Date()
                // The tag's transaction is the passed transactionId narrowed to Int, not the part
                // history's own value.
                TagEntity(
                    CollectionUuids.libraryCollectionUuid,
                    line.uuid,
                    TagInfo(PartHistory(editDate, transactionId.toInt()), false, line.lineType.toObjectType())
                )
            }
            insertTags(waypointTags + lineTags)
        }

        /**
         * Unlike insertLibraryTags, line tags here take the display part history's date and flags
         * and replace only its transaction id.
         */
        private suspend fun insertLibraryTagsSuspend(lines: List<LineEntity>, waypoints: List<WaypointEntity>, transactionId: Long) {
            val waypointTags = waypoints.map {
                TagEntity(CollectionUuids.libraryCollectionUuid, it.uuid, TagInfo(it.dataPartHistory, false, CollectionObjectReference.Type.POINT))
            }
            val lineTags = lines.map { line ->
                TagEntity(
                    CollectionUuids.libraryCollectionUuid,
                    line.uuid,
                    TagInfo(line.displayPartHistory.copy(transactionId = transactionId.toInt()), false, line.lineType.toObjectType())
                )
            }
            insertTagsSuspend(waypointTags + lineTags)
        }

        /**
         * Line tags reuse the display part history unchanged, transaction id included.
         */
        private suspend fun insertLibraryTagsSuspend(lines: List<LineEntity>, waypoints: List<WaypointEntity>) {
            val waypointTags = waypoints.map {
                TagEntity(CollectionUuids.libraryCollectionUuid, it.uuid, TagInfo(it.dataPartHistory, false, CollectionObjectReference.Type.POINT))
            }
            val lineTags = lines.map { line ->
                TagEntity(CollectionUuids.libraryCollectionUuid, line.uuid, TagInfo(line.displayPartHistory, false, line.lineType.toObjectType()))
            }
            insertTagsSuspend(waypointTags + lineTags)
        }

        /**
         * NAVIGATION has no device counterpart. A null or any other value throws
         * IllegalArgumentException, which makes insertOrUpdateLinesForDevice reject the whole
         * batch.
         */
        private fun toLineType(type: ExploreLibrarySyncService.LineType?): LineType =
            when (type) {
                ExploreLibrarySyncService.LineType.TRACK -> LineType.TRACK
                ExploreLibrarySyncService.LineType.ROUTE -> LineType.ROUTE
                ExploreLibrarySyncService.LineType.ACTIVITY -> LineType.ACTIVITY
                ExploreLibrarySyncService.LineType.COURSE -> LineType.COURSE
                ExploreLibrarySyncService.LineType.CURRENT_RECORDING -> LineType.CURRENT_RECORDING
                else -> throw IllegalArgumentException()
            }

        // Keeps the device's edit date and derived flag but replaces the transaction id with the
        // local one.
        private fun toPartHistory(history: ExploreLibrarySyncService.VersionStamp, transactionId: Int): PartHistory =
            PartHistory(history.editTime, transactionId, history.isDerived)
    }
}

/**
 * The tag type of a line: each line type tags as the object type of the same name.
 */
private fun LineType.toObjectType(): CollectionObjectReference.Type = when (this) {
    // The when has no else branch, so adding a LineType value stops this from compiling until a
    // branch is added here.
    LineType.ROUTE -> CollectionObjectReference.Type.ROUTE
    LineType.TRACK -> CollectionObjectReference.Type.TRACK
    LineType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
    LineType.CURRENT_RECORDING -> CollectionObjectReference.Type.CURRENT_RECORDING
    LineType.NAVIGATION -> CollectionObjectReference.Type.NAVIGATION
    LineType.COURSE -> CollectionObjectReference.Type.COURSE
}
