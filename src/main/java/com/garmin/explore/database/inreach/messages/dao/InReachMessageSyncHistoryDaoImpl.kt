package com.garmin.explore.database.inreach.messages.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import device.unit.UnitId
import app.db.inreach.InReachSyncHistoryEntity
import java.util.Date
import app.sync4.SyncTimeStore

/**
 * In-reach Message Sync History Database Access Object
 */
class InReachMessageSyncHistoryDaoImpl(private val roomDao: RoomSyncHistoryDao) : SyncTimeStore {
    /**
     * Lookups take only the first matching row for a unit (LIMIT 1).
     */
    interface RoomSyncHistoryDao {
        /**
         * Return the InReachSyncHistoryEntity model object for the unit passed in
         *
         * @param unitId
         */
        @Query("SELECT * FROM ${InReachSyncHistoryEntity.TABLE_NAME} WHERE ${InReachSyncHistoryEntity.COLUMN_UNIT_ID} is :unitId LIMIT 1")
        suspend fun getSyncHistory(unitId: UnitId): InReachSyncHistoryEntity?

        /**
         * Delete a InReachSyncHistoryEntity model object
         *
         * @param unitId
         */
        @Query("DELETE FROM ${InReachSyncHistoryEntity.TABLE_NAME} WHERE ${InReachSyncHistoryEntity.COLUMN_UNIT_ID} is :unitId")
        suspend fun deleteSyncHistory(unitId: UnitId)

        /**
         * Insert InReachSyncHistoryEntity model object w/ REPLACE strategy. Overwrites any pre-existing values with same ID.
         *
         * @param entity item to put into DB
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun saveSyncHistory(entity: InReachSyncHistoryEntity)
    }

    /**
     * Null when the unit has no stored history, including after clearSyncState.
     */
    override suspend fun getSyncStart(unitId: UnitId): Date? {
        val syncHistory = roomDao.getSyncHistory(unitId)
        return syncHistory?.messageSyncStart
    }

    override suspend fun clearSyncState(unitId: UnitId) {
        roomDao.deleteSyncHistory(unitId)
    }

    /**
     * Builds a new entity on each call. REPLACE overwrites a conflicting row instead of failing.
     */
    override suspend fun saveSyncStart(unitId: UnitId, syncStart: Date) {
        val syncHistory = InReachSyncHistoryEntity(unitId, syncStart)
        roomDao.saveSyncHistory(syncHistory)
    }

}
