/*
 * Exposes one suspend call that clears stored firmware updates by delegating to the injected DAO.
 */
package com.garmin.device.pairing.database

class FirmwareUpdatesRepository(private val roomDao: FirmwareUpdatesRoomDao) {

    suspend fun deleteAllFirmwareUpdates() = roomDao.deleteAll()

    interface FirmwareUpdatesRoomDao {
        suspend fun deleteAll()
    }
}
