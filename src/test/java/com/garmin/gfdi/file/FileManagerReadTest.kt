package com.garmin.gfdi.file

import com.garmin.gfdi.ResponseStatus
import device.connection.ConnectionInfo
import fit.profile.FitCrc
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** Files read from the device, chunk by chunk, each chunk answered before the device sends the next. */
@RunWith(RobolectricTestRunner::class)
class FileManagerReadTest {
    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val file = ByteArray(20) { it.toByte() }
    private val manager = FileManager()

    /** The device's File Data message holding [file] from [offset] to [end], after the CRC of what went before. */
    private fun chunk(offset: Int, end: Int): ByteArray {
        val crc = (0 until end).fold(0) { c, i -> FitCrc.update(c, file[i]) }
        return byteArrayOf(0, crc.toByte(), (crc shr 8).toByte(), offset.toByte(), 0, 0, 0) + file.copyOfRange(offset, end)
    }

    // The device sends the second half as soon as the ACK of the first reaches it.
    private val device = object : ResponseAwaiter {
        var sent = 0
        override suspend fun awaitResponse(status: ResponseStatus, payload: ByteArray) {
            if (sent++ == 0) manager.onMessageReceived(5004, chunk(10, 20), this)
        }
    }

    @Test
    fun aChunkSentRightAfterTheLastOnesAckIsRead() = runBlocking {
        manager.start(
            ConnectionInfo("device", 1, 1, "device", 1, false, 0, emptySet(), null, null, emptySet(), false, null, 113),
            object : MessageTransport {
                // The download request: the file's size, then its first half.
                override suspend fun sendMessage(messageType: Int, payload: ByteArray?): ByteArray? =
                    byteArrayOf(0, file.size.toByte(), 0, 0, 0).also { manager.onMessageReceived(5004, chunk(0, 10), device) }
                override fun getProtocolVersion() = 4086
                override fun registerHandler(messageType: Int, handler: MessageHandler) {}
            },
        )

        assertArrayEquals(file, manager.readFile2(1, false) { _, _ -> })
    }
}
