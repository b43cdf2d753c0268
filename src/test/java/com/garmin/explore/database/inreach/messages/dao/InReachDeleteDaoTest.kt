/*
 * Stores one contact delete record in a fresh in-memory messages database, removes it by its UUID,
 * and checks that a query by the contact type then finds nothing. The test builds and closes its
 * own database, so no rows carry over from other tests.
 */
package com.garmin.explore.database.inreach.messages.dao

import androidx.room.Room
import app.db.inreach.DeleteEntity
import com.garmin.explore.database.inreach.messages.RoomMessagesDatabase
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import java.util.UUID

/** The records of deleted contacts kept until the next sync with the device. */
@RunWith(RobolectricTestRunner::class)
class InReachDeleteDaoTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun removingADeleteRecordByUuidLeavesNoRecord() {
        // Main-thread queries are allowed because the DAO calls below run directly on the test
        // thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomMessagesDatabase::class.java)
            .allowMainThreadQueries().build()
        try {
            val dao = db.inReachDeleteDao()
            val uuid = UUID.fromString("2b0c6c0e-5a44-4f6a-9d2e-0c1f3a7b9e11")
            dao.insertDeletes(listOf(DeleteEntity(uuid, 5, InReachDeleteObjectType.CONTACT)))
            dao.deleteByUuids(listOf(uuid))
            assertEquals(emptyList<DeleteEntity>(), dao.queryDeletesByType(InReachDeleteObjectType.CONTACT))
        } finally {
            // Closing in finally releases the database even when an assertion fails.
            db.close()
        }
    }
}
