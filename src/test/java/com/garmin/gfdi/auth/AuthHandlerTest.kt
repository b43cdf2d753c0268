/*
 * Drives AuthHandler through a fake MessageTransport and the application's ConnectionAuthKeyStore.
 * The fake records every handler that AuthHandler registers and answers each sent message with a
 * single zero byte. It also completes ltkReconnect with the payload of type 5102. The receive
 * helper passes a device message to the registered handler and waits for its answer. The After
 * step closes the handler for the connection before clearing process-wide state.
 */
package com.garmin.gfdi.auth

import com.garmin.gfdi.ResponseStatus
import connection.ConnectionAuthKeyStore
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics

/** Authentication of a connection whose keys are stored. */
@RunWith(RobolectricTestRunner::class)
class AuthHandlerTest {
    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun closeAndForgetProcessStatics() {
        handler.close("device")
        ProcessStatics.forget()
    }

    private val keys = ConnectionAuthKeyStore(RuntimeEnvironment.getApplication(), "device")
    private val handlers = mutableMapOf<Int, MessageHandler>()
    private val ltkReconnect = CompletableDeferred<ByteArray>()
    private val handler = AuthHandler("device", object : MessageTransport {
        override suspend fun sendMessage(messageType: Int, payload: ByteArray?): ByteArray? {
            // CompletableDeferred keeps only the first payload it is given; later sends of this
            // type cannot change it.
            if (messageType == 5102) ltkReconnect.complete(payload!!)
            return byteArrayOf(0)
        }
        override fun getProtocolVersion() = 4086
        override fun registerHandler(messageType: Int, handler: MessageHandler) { handlers[messageType] = handler }
    }, keys)

    /** Delivers a device message of [type] and returns the status and payload of the answer. */
    private fun receive(type: Int, payload: ByteArray): Pair<ResponseStatus, ByteArray> = runBlocking {
        val answer = CompletableDeferred<Pair<ResponseStatus, ByteArray>>()
        // getValue throws if the handler registered nothing for this type.
        handlers.getValue(type).onMessageReceived(type, payload, object : ResponseAwaiter {
            override suspend fun awaitResponse(status: ResponseStatus, payload: ByteArray) { answer.complete(status to payload) }
        })
        // Fails after five seconds instead of hanging if the handler never answers.
        withTimeout(5000) { answer.await() }
    }

    @Test
    fun theStoredKeysAskTheDeviceToReconnectWithTheirEdivAndRand() = runBlocking {
        val ediv = byteArrayOf(1, 2)
        val rand = byteArrayOf(3, 4, 5, 6, 7, 8, 9, 10)
        // A 16-byte key of 11s, a 2-byte ediv and an 8-byte rand are stored under the same
        // connection name that the handler uses.
        keys.storeKeys("device", ByteArray(16) { 11 }, ediv, rand)

        receive(5101, byteArrayOf(0, 1, 0, 0, 0))

        // The expected payload is the ten bytes 1 through 10: ediv followed by rand.
        assertArrayEquals(ediv + rand, withTimeout(5000) { ltkReconnect.await() })
    }

    @Test
    fun outOfBandPasskeyDataIsAnswered() {
        val (status, payload) = receive(5112, ByteArray(16))

        assertEquals(ResponseStatus.ACK, status)
        assertArrayEquals(byteArrayOf(1), payload)
    }
}
