/*
 * Runs the messages DAO against a fresh in-memory database in each test. Each test saves a thread
 * for one unit, then a message in that thread, and reads back what the DAO reports. One test
 * checks that deleteMessageById with a cutoff changes the status of a message that is still
 * sending. The other checks that a message with no position yields no map parts.
 */
package com.garmin.explore.database.inreach.messages.dao

import androidx.room.Room
import app.db.inreach.MessageEntity
import app.db.inreach.ThreadEntity
import com.garmin.explore.database.inreach.messages.RoomMessagesDatabase
import device.unit.UnitId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import java.util.Date
import java.util.UUID

/** The messages of the device's conversations, as the messages screen stores them. */
@RunWith(RobolectricTestRunner::class)
class MessagesDaoTest {

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aMessageStillSendingAtTheCutoffIsMarkedFailed() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomMessagesDatabase::class.java)
            .allowMainThreadQueries().build()
        try {
            val dao = db.messagesDao()
            val unit = UnitId(3_000_123u)
            val thread = ThreadEntity(UUID.randomUUID(), unit, null, false, null, null, null)
            // The thread is saved first so that the message inserted next has a stored thread for
            // its thread.uuid.
            runBlocking { dao.updateThread(thread) }
            // Status 1 is a message on its way to the device, as the send methods store it.
            dao.insertMessage(MessageEntity(UUID.randomUUID(), unit, thread.uuid, 0, Date(1_000), null, null, null, 1,
                "On my way", null, null, null, null, null, null, false, null, null))

            // The purge's cutoff, later than the message was written.
            dao.deleteMessageById(2_000)

            // The unit's single message should now have status 3 instead of the 1 it was written
            // with, because the cutoff of 2000 comes after its Date(1_000) creation time.
            assertEquals(listOf(3), runBlocking { dao.getUnitMessages(unit) }.map { it.status })
        } finally {
            db.close()
        }
    }

    @Test
    fun aMessageWithoutCoordinatesGivesNoMapPart() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomMessagesDatabase::class.java)
            .allowMainThreadQueries().build()
        try {
            val dao = db.messagesDao()
            val unit = UnitId(3_000_123u)
            val thread = ThreadEntity(UUID.randomUUID(), unit, null, false, null, null, null)
            runBlocking { dao.updateThread(thread) }
            // A message sent without a GPS fix stores no latitude or longitude.
            val message = MessageEntity(UUID.randomUUID(), unit, thread.uuid, 0, Date(1_000), null, null, null, 0,
                "No fix here", null, null, null, null, null, null, false, null, null)
            dao.insertMessage(message)

            // blockingFirst waits for the first emission of the observed parts and returns it, so
            // the check sees the parts as stored when the subscription starts.
            assertEquals(emptyList<Any>(), dao.observeMessageParts(message.uuid).blockingFirst())
        } finally {
            db.close()
        }
    }
}
