package com.garmin.android.gncs.datasource

import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import java.util.function.Consumer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** Notification details queued for the device and sent one payload at a time. */
@RunWith(RobolectricTestRunner::class)
class GncsDataSourceSenderTest {
    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    // Replies the device still owes, one for each message sent.
    private val replies = mutableListOf<Consumer<ByteArray?>>()

    private val sender = GncsDataSourceSender(
        "test ",
        object : MessageTransport {
            override suspend fun sendMessage(messageType: Int, payload: ByteArray?): ByteArray? = null
            override fun getProtocolVersion() = 375
            override fun registerHandler(messageType: Int, handler: MessageHandler) {}
        },
        object : GncsDataSourceSender.Delegate {
            override fun send(messageType: Int, data: ByteArray, listener: Consumer<ByteArray?>) {
                replies.add(listener)
            }
            override fun getSessionKey(): ByteArray? = null
        },
    )

    @Test
    fun afterAFailedTransferTheNextPayloadIsSentAtOnce() {
        repeat(3) { sender.sendGncsDataSource(byteArrayOf(1, 2, 3)) {} }
        assertEquals(1, replies.size)

        // No reply: the transfer in flight fails.
        replies[0].accept(null)
        sender.sendGncsDataSource(byteArrayOf(4, 5, 6)) {}

        assertEquals(2, replies.size)
    }
}
