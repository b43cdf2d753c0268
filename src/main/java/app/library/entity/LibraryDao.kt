/*
 * Declares the library's data access for lines, collections, tags, transactions and links between
 * units and items. Most reads come in several shapes: blocking get calls, suspend fetch calls,
 * RxJava Flowable, Single or Observable streams, and coroutine Flow streams. Many writes carry a
 * transaction id. Several reads filter by a window of transaction ids, given either as min and max
 * or as a LongRange such as TransactionRange.toIdRange returns.
 */
package app.library.entity

import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.LineType
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import java.util.Date
import java.util.UUID

interface LibraryDao {

    // Lines
    suspend fun insertLines(lines: List<LineEntity>)

    /**
     * Suspend update with no transaction id, unlike updateLinesTransaction and updateLinesAt
     * below.
     */
    suspend fun updateLines(lines: List<LineEntity>)

    /**
     * Blocking update that carries a transaction id. updateLinesAt takes the same arguments as a
     * suspend call.
     */
    fun updateLinesTransaction(lines: List<LineEntity>, transactionId: Long)

    /**
     * One UnitId is given for the whole list rather than one per line.
     */
    suspend fun insertUnitLines(lines: List<LineWithDerivedData>, unitId: UnitId)

    suspend fun updateLinesAt(lines: List<LineEntity>, transactionId: Long)

    fun deleteLines(lines: List<LineEntity>)

    fun observeLines(): io.reactivex.Flowable<List<LineEntity>>

    suspend fun fetchAllLines(): List<LineEntity>

    fun observeLinesByUuids(uuids: List<UUID>): io.reactivex.Flowable<List<LineEntity>>

    /**
     * Emits non-null LineEntity items, whereas getLine and fetchLine return null-able results.
     */
    fun observeLine(uuid: UUID): io.reactivex.Flowable<LineEntity>

    fun getLine(uuid: UUID): LineEntity?

    suspend fun fetchLine(uuid: UUID): LineEntity?

    suspend fun fetchLines(uuids: List<UUID>): List<LineEntity>

    /**
     * lineTypes defaults to a list of every LineType value, so callers that leave it out pass all
     * types. A shorter list narrows the argument.
     */
    suspend fun fetchUnremovedLines(collectionUuids: List<UUID>, lineTypes: List<LineType> = LineType.values().toList()): List<LineEntity>

    /**
     * Stream form of fetchUnremovedLines, with the same all-types default.
     */
    fun observeUnremovedLines(collectionUuids: List<UUID>, lineTypes: List<LineType> = LineType.values().toList()): io.reactivex.Flowable<List<LineEntity>>

    /**
     * Suspend form of getUnorganizedCollectionLines. Unlike the stream, its result may be null.
     */
    suspend fun getUnorganizedCollectionLinesSuspend(lineTypes: List<LineType> = LineType.values().toList()): List<LineEntity>?

    fun getUnorganizedCollectionLines(lineTypes: List<LineType> = LineType.values().toList()): io.reactivex.Flowable<List<LineEntity>>

    /**
     * Blocking lookup whose list and list elements may both be null.
     */
    fun getLinesByUuids(uuids: List<UUID>): List<LineEntity?>?

    // Collections
    fun insertCollection(collection: CollectionEntity?)

    /**
     * Takes a non-null list of CollectionEntity, whereas insertCollection takes a single null-able
     * record.
     */
    fun insertCollections(collections: List<CollectionEntity>)

    suspend fun updateCollections(collections: List<CollectionEntity>)

    /**
     * Takes WaypointEntity items rather than CollectionEntity, together with a Long transaction
     * id.
     */
    fun updateCollectionsTransaction(collections: List<WaypointEntity?>?, transactionId: Long)

    /**
     * Removes CollectionEntity records. deleteCollections below takes WaypointEntity items
     * instead.
     */
    fun deleteCollectionEntries(collections: List<CollectionEntity?>?)

    fun deleteCollections(collections: List<WaypointEntity?>?)

    /**
     * Streams WaypointEntity items. observeAllCollectionRecords below streams CollectionEntity
     * records.
     */
    fun observeAllCollections(): io.reactivex.Flowable<List<WaypointEntity?>?>

    fun observeCollectionList(): io.reactivex.Flowable<List<WaypointEntity?>?>

    fun observeCollectionSummaries(): io.reactivex.Flowable<List<WaypointEntity?>?>

    fun observeAllCollectionRecords(): io.reactivex.Flowable<List<CollectionEntity?>?>

    /**
     * Blocking read of all records. fetchAllCollectionRecords is the suspend form, and its result
     * may be null.
     */
    fun getAllCollections(): List<CollectionEntity?>

    suspend fun fetchAllCollectionRecords(): List<CollectionEntity?>?

    fun getCollectionsForUuids(uuids: List<UUID?>): List<CollectionEntity?>

    /**
     * Takes an inclusive LongRange. TransactionRange(5L, 10L).toIdRange() gives 5..9, the same ids
     * that TransactionRange.contains accepts.
     */
    fun getCollectionRecordsInRange(transactionIdRange: LongRange): List<CollectionEntity?>?

    fun getCollectionsInRange(minId: Long, maxId: Long): List<WaypointEntity?>?

    fun getCollectionsForSync(collectionList: List<UUID?>, minId: Long, maxId: Long, shouldSyncGcj02: Boolean): List<WaypointEntity>

    /**
     * Both the Flowable and its items are null-able in the signature.
     */
    fun observeCollection(uuid: UUID): io.reactivex.Flowable<CollectionEntity?>?

    suspend fun fetchCollectionRecord(uuid: UUID): CollectionEntity?

    suspend fun fetchCollectionByName(collectionName: String): CollectionEntity?

    fun observeCollectionItem(uuid: UUID): io.reactivex.Flowable<WaypointEntity?>?

    suspend fun fetchCollectionItem(uuid: UUID): WaypointEntity?

    suspend fun fetchAllCollections(): List<WaypointEntity?>?

    suspend fun fetchCollectionSummaries(): List<WaypointEntity?>?

    suspend fun fetchCollections(uuids: List<UUID?>?): List<WaypointEntity?>?

    fun observeCollectionsForUuids(uuids: List<UUID?>?): io.reactivex.Flowable<List<WaypointEntity?>?>?

    fun getCollectionsByUuids(uuids: List<UUID?>?): List<WaypointEntity?>?

    fun observeCollectionsByIds(uuids: List<UUID?>?): io.reactivex.Single<List<WaypointEntity?>?>?

    fun observeCollectionCount(): io.reactivex.Flowable<Int>

    /**
     * Suspend insert. updateTags, deleteTags and getTagsByUuid below are blocking.
     */
    suspend fun insertTags(tags: List<TagEntity?>?)

    fun updateTags(tag: List<TagEntity?>?)

    fun deleteTags(tags: List<TagEntity?>?)

    fun getTagsByUuid(uuid: UUID?): List<TagEntity?>?

    fun getTagsByCollectionUuidFlow(uuid: UUID, objectTypes: Array<CollectionObjectReference.Type> = arrayOf(CollectionObjectReference.Type.POINT, CollectionObjectReference.Type.TRACK, CollectionObjectReference.Type.ROUTE, CollectionObjectReference.Type.COURSE, CollectionObjectReference.Type.ACTIVITY)): Flow<List<TagEntity?>?>?

    fun getTagsByCollectionUuid(uuid: UUID?, objectTypes: Array<CollectionObjectReference.Type> = arrayOf(CollectionObjectReference.Type.POINT, CollectionObjectReference.Type.TRACK, CollectionObjectReference.Type.ROUTE, CollectionObjectReference.Type.COURSE, CollectionObjectReference.Type.ACTIVITY)): List<TagEntity?>?

    fun getTagsForUuid(uuid: UUID?): List<TagEntity?>?

    fun getAllTags(objectTypes: Array<CollectionObjectReference.Type> = arrayOf(CollectionObjectReference.Type.POINT, CollectionObjectReference.Type.TRACK, CollectionObjectReference.Type.ROUTE, CollectionObjectReference.Type.COURSE, CollectionObjectReference.Type.ACTIVITY)): Flow<List<TagEntity?>?>?

    fun getTagsByCollectionUuidAndTransactionRange(uuid: UUID?, minId: Long, maxId: Long, objectTypes: Array<CollectionObjectReference.Type> = arrayOf(CollectionObjectReference.Type.POINT, CollectionObjectReference.Type.TRACK, CollectionObjectReference.Type.ROUTE, CollectionObjectReference.Type.COURSE, CollectionObjectReference.Type.ACTIVITY)): List<TagEntity?>?

    fun getAnyTagByCollectionUuidAndTransactionRange(uuid: UUID?, minId: Long, maxId: Long, objectTypes: Array<CollectionObjectReference.Type> = arrayOf(CollectionObjectReference.Type.POINT, CollectionObjectReference.Type.TRACK, CollectionObjectReference.Type.ROUTE, CollectionObjectReference.Type.COURSE, CollectionObjectReference.Type.ACTIVITY)): TagEntity?

    suspend fun deleteExpiredTransactions(expirationTimeInMillis : Long)

    /**
     * Completable form of deleteExpiredTransactions, taking the same expiration time in
     * milliseconds.
     */
    fun deleteExpiredTransactionsCompletable(expirationTimeInMillis : Long): io.reactivex.Completable

    /**
     * Returns an Int, while the write calls above take Long transaction ids. The move, edit-date
     * and rename calls below also take Int.
     */
    fun getLatestTransactionId(uuid: UUID): Int

    /**
     * Returns a Set, so each object uuid appears at most once in the result.
     */
    fun getObjectUuidsInRange(transactionIdRange: LongRange): Set<UUID>

    /**
     * Suspend call over lists of object and collection uuids, both null-able.
     */
    suspend fun moveObjectsBetweenCollections(objects: List<UUID?>?, collections: List<UUID?>?, editDate: Date?, transactionId: Int)

    suspend fun moveObjectsToCollection(objects: List<UUID?>?, collection: UUID, editDate: Date?, transactionId: Int)

    /**
     * Blocking form that returns an Int. moveObjectsToCollection takes the same arguments as a
     * suspend call and returns nothing.
     */
    fun updateObjectsCollection(objects: List<UUID?>?, collection: UUID, editDate: Date?, transactionId: Int) : Int

    /**
     * Changes only the edit date and transaction id, with no target collection, and returns an
     * Int.
     */
    fun updateObjectsEditDate(objects: List<UUID?>?, editDate: Date?, transactionId: Int) : Int

    /**
     * Suspend call whose uuid, name and date may all be null.
     */
    suspend fun renameCollection(uuid: UUID?, name: String?, editDate: Date?, transactionId: Int)

    /**
     * Takes an Int transaction id alongside the PartHistory. TransactionRange.containsHistory
     * tests a history's transactionId against a window.
     */
    fun insertParts(parts: List<LibraryLineCopy>, history: PartHistory, transactionId: Int)

    /**
     * Suspend read of collection uuids. observeCollectionUuids below is the stream form.
     */
    suspend fun fetchCollectionUuids(): List<UUID?>?

    fun observeCollectionUuids(): io.reactivex.Flowable<List<UUID?>?>?

    fun observeMarkers(): io.reactivex.Flowable<List<CollectionOverview?>?>?

    fun observeCollectionsByUuid(uuid: UUID): io.reactivex.Flowable<List<WaypointEntity?>?>?

    suspend fun fetchObjectsByUuid(objectUuid: UUID): List<CollectionUuidAndName?>?

    fun observeObjectsForUuid(objectUuid: UUID): io.reactivex.Flowable<List<CollectionUuidAndName?>?>?

    fun observeObjectsByUuid(objectUuid: UUID): Flow<List<CollectionOverviewWithEditDate?>?>?

    fun findLibraryName(name: String?): String?

    suspend fun findLibraryIdByName(name: String?): String?

    suspend fun deleteLibrary(libraryName: String?)

    /**
     * Streams a null-able Boolean. hasCollectionObjects is the suspend one-shot form.
     */
    fun observeHasObjects(collectionUuid: UUID): io.reactivex.Flowable<Boolean?>?

    suspend fun hasCollectionObjects(collectionUuid: UUID): Boolean?

    fun observeRecentObjects(limit: Int): Flow<List<CollectionOverviewWithEditDate?>?>?

    fun observeAllRecentObjects(): Flow<List<CollectionOverviewWithEditDate?>?>?

    suspend fun fetchUnitObjects(unitId: UnitId): List<CollectionListEntity?>?

    fun getUnitObjects(unitId: UnitId): List<CollectionListEntity?>?

    fun getUnitCollections(unitId: UnitId): List<CollectionListEntity?>?

    suspend fun fetchObjectsByUnitIds(vararg unitId: UnitId): List<CollectionSummary?>?

    fun observeUnitObjectsFlow(vararg unitId: UnitId): io.reactivex.Flowable<List<CollectionSummary?>?>?

    suspend fun insertUnitMapping(itemUuid: UUID, unitId: UnitId)

    /**
     * Emits a map keyed by item uuid, matching the itemUuid and unitId pairs that
     * insertUnitMapping takes.
     */
    fun observeUnitIdsByItem(): io.reactivex.Flowable<Map<UUID, List<UnitId>>>

    /**
     * Returns an Observable, unlike the Flowable streams around it.
     */
    fun observeUnitSummaries(): io.reactivex.Observable<List<LibraryItem>>

    /**
     * Blocking read of unit records as ObjectUuidAndCoordinateSystem items.
     */
    fun getAllUnitRecords(): List<ObjectUuidAndCoordinateSystem?>?

    fun getObjectsByUuids(uuids: List<UUID>?): List<CollectionWithTags?>?

    fun observeObjectsByUuids(uuids: List<UUID?>?): io.reactivex.Single<List<CollectionWithTags?>?>?

    suspend fun getCollectionsByObjectUuid(objectUuid: UUID?): List<CollectionUuidAndName?>?
}
