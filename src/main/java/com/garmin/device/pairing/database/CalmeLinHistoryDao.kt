/*
 * Passes timestamp history reads and writes for each UnitId straight to an Operations
 * implementation. The only thing it adds is a default for a missing value.
 */
package com.garmin.device.pairing.database

import app.devicedata.CalmeLinHistoryEntity
import device.unit.UnitId

class CalmeLinHistoryDao(private val roomDao: Operations) {

    /**
     * A null result becomes 0, so a unit with no entry looks the same as one saved at timestamp 0.
     */
    suspend fun getLastSavedTimestamp(unitId: UnitId): Long = roomDao.getLastSavedTimestamp(unitId) ?: 0
    suspend fun saveTimestamp(unitId: UnitId, timestamp: Long) = roomDao.insert(CalmeLinHistoryEntity(unitId, timestamp))
    suspend fun clear() = roomDao.clear()
    suspend fun deleteByUnitId(unitId: UnitId) = roomDao.deleteByUnitId(unitId)

    interface Operations {

        suspend fun getLastSavedTimestamp(unitId: UnitId): Long?

        suspend fun insert(entity: CalmeLinHistoryEntity)

        suspend fun clear()

        suspend fun deleteByUnitId(unitId: UnitId)
    }
}
