package com.garmin.explore.database.inreach.messages.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garmin.explore.database.inreach.messages.RoomMessagesDatabase
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import app.db.inreach.DeleteEntity
import java.util.UUID

/**
 * Records deletions as DeleteEntity rows keyed by uuid and transaction id. Every write path here
 * uses the CONTACT object type.
 */
class InReachDeleteDao(
        private val roomDao: RoomDeleteDao,
        private val database: RoomMessagesDatabase
) {
    /**
     * Create & Save a list with the Delete entity for every contact uuid passed in as well.
     *
     * @param uuids
     * @param transactionId
     */
    fun deleteInTransaction(uuids: List<UUID>, transactionId: Int) {
        // Removing the earlier rows and inserting the new ones commit together. If either step
        // throws, both roll back.
        database.runInTransaction {
            // Create delete entities for each contact uuid passed in
            val deletes = uuids.map {
                // One entity per uuid is built before the old rows are removed, all with the same
                // transactionId.
                DeleteEntity(it, transactionId, InReachDeleteObjectType.CONTACT)
            }

            // Delete all entries w/ the given UUIDs
            val chunkSize = 50 // Max number of items to delete from a Dao at one time
            // Each call binds at most 50 uuids in its IN list. Example: 120 uuids run as 50, 50
            // and 20, while 49 run as one call.
            if (uuids.size < chunkSize) {
                roomDao.deleteByUuids(uuids)
            } else {
                uuids.chunked(chunkSize).forEach { groupOfUuids ->
                    roomDao.deleteByUuids(groupOfUuids)
                }
            }

            // Save the delete entities
            roomDao.insertDeletes(deletes)
        }
    }

    /**
     * Drops any earlier delete row for the uuid, then writes a fresh one stamped with
     * transactionId.
     */
    public suspend fun deleteContact(uuid: UUID, transactionId: Int) {
        roomDao.deleteByUuid(uuid)
        roomDao.insertDelete(DeleteEntity(uuid, transactionId, InReachDeleteObjectType.CONTACT))
    }

    /**
     * Same as deleteContact for a list: the old rows go in one statement and the new ones are
     * saved in one batch.
     */
    public suspend fun deleteContacts(uuids: List<UUID>, transactionId: Int) {
        roomDao.deleteByUuidsSuspend(uuids)
        val deletes = uuids.map { DeleteEntity(it, transactionId, InReachDeleteObjectType.CONTACT) }
        roomDao.saveDeletes(deletes)
    }

    /**
     * Get delete entities of the given object type whose transaction ids are in the range provided
     */
    fun getDeletesInRange(
        deleteObjectType: InReachDeleteObjectType,
        transactionRange: LongRange
    ): List<DeleteEntity> {
        // LongRange is inclusive at both ends, matching the >= and <= bounds. For example, 3..7
        // returns ids 3 through 7, and an empty range such as 5..4 returns nothing.
        return roomDao.queryDeletesInRange(
            deleteObjectType,
            transactionRange.first,
            transactionRange.last
        )
    }

    fun getDeletes(deleteObjectType: InReachDeleteObjectType): List<DeleteEntity> {
        return roomDao.queryDeletesByType(deleteObjectType)
    }

    /**
     * Get delete entities for all non-nullable uuids provided
     */
    fun getDeletesForUuids(
            uuids: List<UUID>,
            deleteObjectType: InReachDeleteObjectType
    ): List<DeleteEntity> {
        return roomDao.queryDeletesByUuids(uuids, deleteObjectType)
    }

    /**
     * Room DAO over the DeleteEntity table. REPLACE inserts overwrite rows that conflict on the
     * entity's key instead of failing.
     */
    @Dao
    interface RoomDeleteDao {

        /**
         * Insert a delete w/ REPLACE strategy. Clobbers any pre-existing values with the same ID.
         *
         * @param delete
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insertDelete(delete: DeleteEntity)

        /**
         * Insert deletes w/ REPLACE strategy. Clobbers any pre-existing values with the same ID.
         *
         * @param deletes
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun saveDeletes(deletes: List<DeleteEntity>)

        /**
         * Insert deletes w/ REPLACE strategy. Clobbers any pre-existing values with the same ID.
         *
         * @param deletes
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertDeletes(deletes: List<DeleteEntity>)

        /**
         * Delete by the UUIDs specified
         */
        @Query("DELETE FROM ${DeleteEntity.TABLE_NAME} WHERE ${DeleteEntity.COLUMN_UUID} in (:uuids)")
        suspend fun deleteByUuidsSuspend(uuids: List<UUID>)

        /**
         * Delete by the UUIDs specified
         */
        @Query("DELETE FROM ${DeleteEntity.TABLE_NAME} WHERE ${DeleteEntity.COLUMN_UUID} in (:uuids)")
        fun deleteByUuids(uuids: List<UUID>)

        /**
         * With a non-null uuid, IS behaves like =.
         */
        @Query("DELETE FROM ${DeleteEntity.TABLE_NAME} WHERE ${DeleteEntity.COLUMN_UUID} is :uuid")
        suspend fun deleteByUuid(uuid: UUID)

        /**
         * Get delete entities of the given object type whose transaction ids are in the range provided
         */
        @Query(
            "SELECT * FROM ${DeleteEntity.TABLE_NAME} WHERE ${DeleteEntity.COLUMN_DELETE_OBJECT_TYPE} = :deleteObjectType AND ${DeleteEntity.COLUMN_TRANSACTION_ID} >= :minTransactionId AND ${DeleteEntity.COLUMN_TRANSACTION_ID} <= :maxTransactionId"
        )
        fun queryDeletesInRange(
            deleteObjectType: InReachDeleteObjectType,
            minTransactionId: Long,
            maxTransactionId: Long
        ): List<DeleteEntity>

        /**
         * Get delete entities for all non-nullable uuids provided
         */
        @Query(
            "SELECT * FROM ${DeleteEntity.TABLE_NAME} WHERE ${DeleteEntity.COLUMN_UUID} in (:uuids) AND ${DeleteEntity.COLUMN_DELETE_OBJECT_TYPE} = :deleteObjectType"
        )
        fun queryDeletesByUuids(
            uuids: List<UUID>,
            deleteObjectType: InReachDeleteObjectType
        ): List<DeleteEntity>

        /**
         * Get delete entities for all deletes associated with the object type requested
         */
        @Query(
            "SELECT * FROM ${DeleteEntity.TABLE_NAME} WHERE ${DeleteEntity.COLUMN_DELETE_OBJECT_TYPE} = :deleteObjectType"
        )
        fun queryDeletesByType(deleteObjectType: InReachDeleteObjectType): List<DeleteEntity>
    }
}
