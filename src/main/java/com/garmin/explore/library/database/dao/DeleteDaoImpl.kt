/*
 * Records deletions of library objects: each delete path stamps an edit date on the affected ids,
 * removes their rows and writes DeleteEntity records tagged with the transaction id. It then
 * notifies a change listener with the same ids. Line deletes from several entry points funnel into
 * the private deleteLinesImmediate, which is where the line type is chosen. Lookups of existing
 * delete records go straight to roomDao. Any id list of 50 or more is handled in chunks of 50,
 * both for lookups and for writes. Every write runs inside one runInTransaction block, and the
 * listener is called only after that block returns.
 */
package com.garmin.explore.library.database.dao

import app.library.entity.CollectionDao
import app.library.entity.DeleteDao
import app.library.entity.DeleteEntity
import app.library.entity.LibraryDao
import collection.database.CollectionSyncDao
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.explore.library.datastore.DeleteObjectType
import com.garmin.explore.library.datastore.LineType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.Single
import java.util.Date
import java.util.UUID

/**
 * Uses roomDao for delete records and row removal, collectionDao for edit dates, collectionListDao
 * for unit lookups and changeListener for notifications after each write.
 */
class DeleteDaoImpl
internal constructor(
    private val roomDao: DeleteRoomDao,
    private val collectionDatabase: CollectionDatabase,
    private val collectionDao: LibraryDao,
    private val collectionListDao: CollectionDao,
    private val changeListener: CollectionSyncDao
) : DeleteDao {

    // Lists of 50 or more UUIDs are queried in chunks of 50.
    override fun getDeletesImmediate(uuids: List<UUID?>?, vararg objectTypes: DeleteObjectType): List<DeleteEntity?>? {
        // A null list throws here through !!. For example, 120 ids split into chunks of 50, 50 and
        // 20, giving three queries whose results are flattened in chunk order.
        return if (uuids!!.size < 50) {
            roomDao.getDeletes(uuids, objectTypes = objectTypes)
        } else {
            uuids.chunked(50)
                .map { chunk -> roomDao.getDeletes(chunk, objectTypes = objectTypes) }
                .flatten()
        }
    }

    override suspend fun fetchDeletes(uuids: List<UUID?>?): List<DeleteEntity?>? {
        // Follows the same threshold through the suspending query; map runs the chunk calls one
        // after another, awaiting each.
        return if (uuids!!.size < 50) {
            roomDao.fetchDeletes(uuids)
        } else {
            uuids.chunked(50)
                .map { chunk -> roomDao.fetchDeletes(chunk) }
                .flatten()
        }
    }

    override fun getDeletesInRange(
        objectTypes: Array<DeleteObjectType>,
        minTran: Long,
        maxTran: Long
    ): List<DeleteEntity?>? {
        return roomDao.getDeletesInRange(objectTypes, minTran, maxTran)
    }

    override fun observeDeletes(uuids: List<UUID?>?, vararg objectTypes: DeleteObjectType): Single<List<DeleteEntity?>?>? {
        // fromCallable defers the lookup, so the ids are read when the Single is subscribed, not
        // when observeDeletes is called.
        return Single.fromCallable { this.getDeletesImmediate(uuids, *objectTypes) }
    }

    override fun getAllDeletes(vararg objectTypes: DeleteObjectType): List<DeleteEntity?>? {
        return roomDao.getAllDeletes(objectTypes)
    }

    override fun removeDeletedObjects(uuids: List<UUID?>?, transactionId: Long) {
        // Null ids are dropped, and the rest are deleted as COURSE lines.
        deleteLinesImmediate(LineType.COURSE, uuids!!.filterNotNull(), transactionId)
    }

    override fun clearDeletedObjects(uuids: List<UUID>, transactionId: Long) {
        // These ids are deleted as TRACK lines.
        deleteLinesImmediate(LineType.TRACK, uuids, transactionId)
    }

    override fun purgeDeletes(uuids: List<UUID>, transactionId: Long) {
        if (uuids.isEmpty()) return

        // The records are built before the transaction, with type POINT and the transaction id
        // narrowed by toInt().
        val deletes = uuids.map { DeleteEntity(DeleteObjectType.POINT, transactionId.toInt(), it) }
        collectionDatabase.runInTransaction {
            // One Date is taken per call, so every chunk gets the same edit date.
            val purgeDate = Date()
            // The edit date update and the waypoint delete are both chunked in the same way.
            if (uuids.size < 50) {
                collectionDao.updateObjectsEditDate(uuids, purgeDate, transactionId.toInt())
                roomDao.deleteWaypoints(uuids)
            } else {
                uuids.chunked(50).forEach { chunk ->
                    collectionDao.updateObjectsEditDate(chunk, purgeDate, transactionId.toInt())
                    roomDao.deleteWaypoints(chunk)
                }
            }
            // The delete records are inserted once for the whole list, after all chunks.
            roomDao.insertDeleteEntities(deletes)
        }
        // Points, not collections, are notified here, outside the transaction block.
        changeListener.getPoints().updateAll(uuids)
    }

    override fun deleteActivitiesImmediate(uuids: List<UUID?>?, transactionId: Long, addDeleteEntities: Boolean) {
        // Shadows the parameter with its non-null entries. A list that is empty after filtering
        // returns without a transaction or a notification.
        val uuids = uuids!!.filterNotNull()
        if (uuids.isEmpty()) return

        collectionDatabase.runInTransaction {
            val deleteDate = Date()
            if (uuids.size < 50) {
                collectionDao.updateObjectsEditDate(uuids, deleteDate, transactionId.toInt())
                roomDao.deleteLinesOfType(uuids, LineType.ACTIVITY)
            } else {
                uuids.chunked(50).forEach { chunk ->
                    collectionDao.updateObjectsEditDate(chunk, deleteDate, transactionId.toInt())
                    roomDao.deleteLinesOfType(chunk, LineType.ACTIVITY)
                }
            }
            // When addDeleteEntities is false, rows are removed and dates updated, but no delete
            // record is stored.
            if (addDeleteEntities) {
                val deletes = uuids.map { DeleteEntity(DeleteObjectType.ACTIVITY, transactionId.toInt(), it) }
                roomDao.insertDeleteEntities(deletes)
            }
        }
        changeListener.getCollections().updateAll(uuids)
    }

    override fun deleteObjectsImmediate(uuids: List<UUID>, transactionId: Long) {
        if (uuids.isEmpty()) return

        val deletes = uuids.map { DeleteEntity(DeleteObjectType.COLLECTION, transactionId.toInt(), it) }
        collectionDatabase.runInTransaction {
            // Here the delete records come first, and the unit ids are read before
            // deleteCollectionRows runs.
            roomDao.insertDeleteEntities(deletes)
            val unitIds = collectionListDao.getUnitIdsForCollections(uuids)
            if (uuids.size < 50) {
                roomDao.deleteCollectionRows(uuids)
            } else {
                uuids.chunked(50).forEach { chunk ->
                    roomDao.deleteCollectionRows(chunk)
                }
            }
            // Each unit id found above is checked with the full Long transaction id, not the Int
            // form.
            unitIds.forEach { collectionListDao.verifyActiveCollection(it, transactionId) }
        }
        // This path notifies the lines listener, while the line deletes notify collections.
        changeListener.getLines().updateAll(uuids)
    }

    override suspend fun insertDeletes(
        deletes: List<ExploreLibrarySyncService.LineDigest.LineDigestEntry.Delete?>?,
        transactionId: Long
    ) {
        // Runs on the IO dispatcher, so the blocking transactions below stay off the caller's
        // thread.
        withContext(Dispatchers.IO) {
            // Nulls are dropped, and entries are grouped by mapped type. For example, [TRACK a,
            // COURSE b, TRACK c, other d] gives TRACK [a, c], COURSE [b] and ACTIVITY [d]. That
            // makes three deleteLinesImmediate calls, each with its own transaction.
            deletes!!.filterNotNull().groupBy {
                when (it.lineType) {
                    ExploreLibrarySyncService.LineType.TRACK -> LineType.TRACK
                    ExploreLibrarySyncService.LineType.ROUTE -> LineType.ROUTE
                    ExploreLibrarySyncService.LineType.COURSE -> LineType.COURSE
                    else -> LineType.ACTIVITY
                }
            }.mapValues { (_, v) -> v.map { it.uuid } }
                .forEach { (key, value) -> deleteLinesImmediate(key, value, transactionId) }
        }
    }

    override fun deleteCollectionsImmediate(uuids: List<UUID>, transactionId: Long) {
        // These ids are deleted as ROUTE lines.
        deleteLinesImmediate(LineType.ROUTE, uuids, transactionId)
    }

    /**
     * Deletes a list of lines of the given type and immediately inserts the matching delete records.
     */
    private fun deleteLinesImmediate(
        lineType: LineType,
        uuids: List<UUID>,
        transactionId: Long
    ) {
        // An empty list returns before any transaction or notification.
        if (uuids.isEmpty()) return

        // The record type comes from lineType through toDeleteObjectType, so every record in one
        // call shares a type.
        val deletes = uuids.map { DeleteEntity(lineType.toDeleteObjectType(), transactionId.toInt(), it) }
        collectionDatabase.runInTransaction {
            val deleteDate = Date()
            if (uuids.size < 50) {
                collectionDao.updateObjectsEditDate(uuids, deleteDate, transactionId.toInt())
                roomDao.deleteLinesOfType(uuids, lineType)
            } else {
                uuids.chunked(50).forEach { chunk ->
                    collectionDao.updateObjectsEditDate(chunk, deleteDate, transactionId.toInt())
                    roomDao.deleteLinesOfType(chunk, lineType)
                }
            }
            roomDao.insertDeleteEntities(deletes)
        }
        // The collections listener is notified for every line type.
        changeListener.getCollections().updateAll(uuids)
    }

    // The storage operations this class needs. The Int results of deleteWaypoints and
    // deleteLinesOfType are not used by the class.
    interface DeleteRoomDao {
        fun getDeletes(uuids: List<UUID?>, objectTypes: Array<out DeleteObjectType>): List<DeleteEntity>

        fun getDeletesInRange(objectTypes: Array<out DeleteObjectType>, minTran: Long, maxTran: Long): List<DeleteEntity>

        suspend fun fetchDeletes(uuids: List<UUID?>): List<DeleteEntity>

        fun insertDeleteEntities(deletes: List<DeleteEntity>)

        fun getAllDeletes(objectTypes: Array<out DeleteObjectType>): List<DeleteEntity>

        fun deleteWaypoints(uuids: List<UUID>): Int

        fun deleteCollectionRows(uuids: List<UUID>)

        fun deleteLinesOfType(uuids: List<UUID>, lineType: LineType): Int
    }

}
