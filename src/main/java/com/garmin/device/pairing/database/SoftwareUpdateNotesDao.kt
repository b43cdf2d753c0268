/*
 * Converts between the domain release-note type and stored entities around a DAO interface. Reads
 * for one unit are mapped back to domain notes, inserts convert every note and pass the whole list
 * in one call, and deletes go straight through, for one unit or for all.
 */
package com.garmin.device.pairing.database

import app.devicedata.ReleaseNoteEntity
import app.devicedata.toReleaseNoteDetails
import devicedata.toReleaseNoteEntity
import device.unit.SoftwareUpdateReleaseNote
import device.unit.UnitId

class SoftwareUpdateNotesDao(private val roomDao: SoftwareUpdateNotesRoomDao) {

    suspend fun getAllSoftwareUpdatesNotesForDeviceSuspended(unitId: UnitId): List<SoftwareUpdateReleaseNote> {
        return roomDao.getAllForDevice(unitId).map { it.toReleaseNoteDetails() }
    }

    suspend fun insertNotes(notes: List<SoftwareUpdateReleaseNote>) {
        // The list is converted in full before the single insert call, so notes keep their order.
        val releaseNotes = notes.map(SoftwareUpdateReleaseNote::toReleaseNoteEntity)
        roomDao.insert(releaseNotes)
    }

    suspend fun deleteAllSoftwareUpdateNotes() {
        roomDao.deleteAll()
    }

    suspend fun deleteSoftwareUpdateNotesForDevice(unitId: UnitId) {
        roomDao.deleteForDevice(unitId)
    }

    interface SoftwareUpdateNotesRoomDao {
        suspend fun getAllForDevice(unitId: UnitId): List<ReleaseNoteEntity>

        suspend fun insert(entity: List<ReleaseNoteEntity>)

        suspend fun deleteAll()

        suspend fun deleteForDevice(unitId: UnitId)
    }
}
