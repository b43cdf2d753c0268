/*
 * Routes messages between a device link and local handlers. The reader calls back into onRequest,
 * onResponse and onReadFailure, and replies and outgoing messages go out through the writer.
 * Requests go to the handler registered for their type on a supervised coroutine. Outgoing sends
 * pass through the current MessageChannel strategy, which also claims matching responses; it
 * starts as a queuing strategy and is swapped when onConnectionClosed fires. One atomic state
 * moves from NOT_STARTED to RUNNING on open and to ENDED on close, after which sends throw and
 * responses are dropped.
 */
package com.garmin.gfdi.core

import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.messages.MessageReadFailure
import com.garmin.gfdi.messages.MessageWriter
import com.garmin.gfdi.util.launchSupervised

import device.connection.ConnectionListener
import device.connection.MessageChannel

import quarilix.AuthMessageDecryptor
import quarilix.AuthMessageEncryptor

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import gfdi.messaging.GfdiListener
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.ResponseAwareHandler
import gfdi.messaging.ResponseAwaiter
import gfdi.messaging.RetryPolicy

import org.slf4j.LoggerFactory

import app.rensalia.reader.MessageReader
import app.rensalia.reader.MessageTag
import app.rensalia.reader.MessageTypes
import app.rensalia.reader.ReaderListener

import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext

/**
 * Acts as both the reader's listener and the connection's message channel, so callbacks and sends
 * meet here.
 */
internal class Dispatcher(
    private val reader: MessageReader,
    private val writer: MessageWriter,
    connectionId: String,
    private val config: RetryPolicy,
    private val customLogger: GfdiListener? = null,
    coroutineContext: CoroutineContext = Dispatchers.Default
) : ConnectionListener, ReaderListener {
    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("Dispatcher", this, connectionId))
    /**
     * Written with compareAndSet and getAndSet, so concurrent open or close calls each take effect
     * at most once.
     */
    private val state = AtomicReference(State.NOT_STARTED)
    private val scope = CoroutineScope(coroutineContext + CoroutineName("Dispatcher"))

    /**
     * Keyed by message type and guarded by synchronizing on the map itself, because handlers are
     * registered and looked up from different threads.
     */
    private val listeners = mutableMapOf<Int, MessageHandler>()
    /**
     * Set to null by close, which is why every reader of this reference fails or returns when it
     * is missing.
     */
    private val outgoingStrategy = AtomicReference<MessageChannel>(QueuingOutgoingStrategy())
    private var encryptionEnabled = false
    /**
     * Kept so initEncryption can rerun the payload calculation with the last known buffer size.
     */
    private var bufferSize = 0
    private var maxPayloadSize = 0

    // Notified with the type of every incoming request
    internal var requestTypeListener: ((messageType: Int) -> Unit)? = null

    /**
     * Sizes the payload from a 16384-byte buffer until the connection reports its own size.
     */
    init {
        onStateChanged(16384)
        if (config.retries != RetryPolicy.getDefault().retries) {
            logger.debug("GfdiConfig(retries: ${config.retries}, timeout: ${config.timeoutMillis})")
        }
    }

    enum class State {
        NOT_STARTED, RUNNING, ENDED
    }

    /**
     * Installs decryption on the reader with the device vector and encryption on the writer with
     * the host vector, then recomputes the payload limit, which shrinks once encryption is on.
     */
    fun initEncryption(sessionKey: ByteArray, deviceInitializationVector: ByteArray, hostInitializationVector: ByteArray) {
        encryptionEnabled = true
        reader.setDecryptor(AuthMessageDecryptor(sessionKey, deviceInitializationVector))
        writer.setEncryptor(AuthMessageEncryptor(sessionKey, hostInitializationVector))
        onStateChanged(bufferSize)
    }

    /**
     * Only the first call starts the reader; any later call, including one after close, just logs.
     */
    fun open() {
        if (state.compareAndSet(State.NOT_STARTED, State.RUNNING)) {
            reader.open(this)
        } else {
            logger.warn("Ignoring duplicate call to open()")
        }
    }

    /**
     * Returns the cleanup job only on the RUNNING to ENDED transition, and null when the
     * dispatcher never ran or was already closed.
     */
    fun close(): Job? {
        val previousState = state.getAndSet(State.ENDED)
        if (previousState == State.RUNNING) {
            return scope.launch(Dispatchers.IO) {
                reader.close()
                writer.close()
                outgoingStrategy.getAndSet(null)?.close()
                // Cancelling the scope last lets the reader, writer and strategy close before the
                // coroutine running this block is cancelled.
                scope.cancel("Dispatcher closed")
            }
        }
        return null
    }

    /**
     * Each reply is sent with the request's own tag and type, so the device can pair it with its
     * request.
     */
    override fun onRequest(transactionId: MessageTag, messageType: Int, payload: ByteArray) {
        requestTypeListener?.invoke(messageType)
        customLogger?.onEvent(transactionId.value, messageType, payload)
        val listener = synchronized(listeners) { listeners[messageType] }
        if (listener != null) {
            scope.launchSupervised {
                try {
                    // Lets the handler reply later; each call writes one response through the
                    // writer.
                    val reporter = object : ResponseAwaiter {
                        override suspend fun awaitResponse(responseStatus: ResponseStatus, payload: ByteArray) {
                            writer.sendResponse(transactionId, messageType, responseStatus, payload)
                        }
                    }
                    listener.onMessageReceived(messageType, payload, reporter)
                } catch (ex: Exception) {
                    logger.error("RequestListener threw exception processing message", ex)
                }
            }
        } else {
            logger.error("No handler for ${MessageTypes.describe(messageType)}")
            // A request with no handler still gets a reply, with status UNKNOWN_OR_NOT_SUPPORTED
            // and an empty payload.
            scope.launchSupervised {
                try {
                    writer.sendResponse(transactionId, messageType, ResponseStatus.UNKNOWN_OR_NOT_SUPPORTED, byteArrayOf())
                } catch (ex: Exception) {
                    logger.debug("Failed to send unknown or not supported response", ex)
                }
            }
        }
    }

    /**
     * Turns a framing, length, checksum or decryption failure into an error status and sends it
     * with an empty tag and type 65535.
     */
    override fun onReadFailure(error: MessageReadFailure) {
        val status = when (error) {
            MessageReadFailure.COBS_DECODE_ERROR -> ResponseStatus.COBS_DECODER_ERROR
            MessageReadFailure.INVALID_LENGTH -> ResponseStatus.LENGTH_ERROR
            MessageReadFailure.CRC_ERROR -> ResponseStatus.CRC_ERROR
            MessageReadFailure.DECRYPTION_ERROR -> ResponseStatus.LENGTH_ERROR
        }
        customLogger?.onStatus(status.name)
        scope.launchSupervised {
            try {
                writer.sendResponse(MessageTag(null), 65535, status, byteArrayOf())
            } catch (ex: Exception) {
                logger.debug("Failed to send error response", ex)
            }
        }
    }

    /**
     * The strategy gets the first chance to claim a response; only unclaimed ones reach a handler
     * that implements ResponseAwareHandler.
     */
    override fun onResponse(transactionId: MessageTag, requestType: Int, status: ResponseStatus, payload: ByteArray) {
        if (state.get() == State.ENDED) return
        val strategy = outgoingStrategy.get() ?: error("Outgoing strategy not set")
        customLogger?.onFailure(transactionId.value, requestType, status, payload)
        if (!strategy.onResponse(transactionId, requestType, status, payload)) {
            logger.warn("No one is listening for response of type $requestType:$transactionId")
            // Call the response listener for out-of-band response handling
            val responseListener = synchronized(listeners) { listeners[requestType] }
            if (responseListener is ResponseAwareHandler) {
                responseListener.onStatusResponse(requestType, status, payload)
            }
        }
    }

    /**
     * Later sends and responses go through the replacement strategy, while tasks already queued
     * stay with the old one.
     */
    override fun onConnectionClosed() {
        outgoingStrategy.set(TransactionIdOutgoingStrategy())
    }

    override fun onClosed() {
        close()
        customLogger?.onReset()
    }

    /**
     * For example, 16384 bytes gives 64 full blocks of 254 with 128 left over, so extraLength is
     * 65 and messageSize is 16384 - 65 - 8 = 16311. With encryption, subtracting 10 gives 16301,
     * whose remainder of 1 removes 3 more, giving 16298.
     */
    override fun onStateChanged(bufferSize: Int) {
        val divide = bufferSize / 0xfe
        val extraLength = when {
            bufferSize % 0xfe > 0 -> divide + 1
            else -> divide
        }
        var messageSize = (bufferSize - extraLength - 2 - 6)
        if (encryptionEnabled) {
            messageSize -= 10 // Encryption overhead
            val fourBytes = messageSize % 4
            if (fourBytes > 0) {
                messageSize -= (4 - fourBytes) // Padding to 4 bytes
            }
        }
        maxPayloadSize = messageSize
        this.bufferSize = bufferSize
    }

    /**
     * Get the maximum data payload size that can be transferred in a message to or from the remote device
     * @return max data payload size
     */
    override fun getProtocolVersion(): Int {
        return maxPayloadSize
    }

    /**
     * Throws once the dispatcher has ended. A null payload is sent as an empty array, and the task
     * takes its tag from the current strategy.
     */
    override suspend fun sendMessage(messageType: Int, payload: ByteArray?): ByteArray? {
        if (state.get() == State.ENDED) {
            throw IOException("Connection closed")
        }
        val queue = this.outgoingStrategy.get() ?: error("Outgoing strategy not set")
        val task = SendMessageTask(writer, queue.transactionId, messageType, payload ?: ByteArray(0), config)
        return queue.sendMessage(task)
    }

    /**
     * A second registration for the same type replaces the first and logs a warning.
     */
    override fun registerHandler(messageType: Int, listener: MessageHandler) {
        synchronized(listeners) {
            if (listeners.put(messageType, listener) != null) {
                logger.warn("Overwriting request listener for type ${MessageTypes.describe(messageType)}")
            }
        }
    }

    fun isClosed(): Boolean {
        return state.get() == State.ENDED
    }
}
