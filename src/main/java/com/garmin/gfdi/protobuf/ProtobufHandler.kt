/*
 * Sends and receives Smart protobuf messages over a MessageTransport, one chunk at a time.
 * Outgoing messages are split into chunks with a 14-byte header and sent as type 5043, and each
 * chunk must be acknowledged before the next one goes out. Incoming chunks of types 5043 and 5044
 * are fed to ProtobufAssembler instances kept in `receivers`. A finished incoming request is
 * passed to the registered listeners, and a finished response resumes the matching `sendRequest`
 * call. Type 5045 carries cancellations in both directions. One lock guards `receivers` and the
 * request ID counter, and `close` cancels the scope and fails every pending assembler.
 */
package com.garmin.gfdi.protobuf

import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.readUInt8
import app.io.binary.writeUInt16
import app.io.binary.writeUInt32
import app.io.binary.writeUInt8
import clock.Clock
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.util.launchAndRespond
import com.garmin.gfdi.util.launchSupervised
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.Descriptors
import com.google.protobuf.ExtensionRegistryLite
import app.rensalia.reader.MessageTypes
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ProtobufGfdiListener
import gfdi.messaging.ResponseAwaiter
import gfdi.messaging.ResponseAwareHandler
import app.protocol.ProtobufAssembler
import app.protocol.ProtobufExchange
import app.protocol.ProtobufHandlerResponder
import app.protocol.ProtobufRequestListener
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.LoggerFactory

/**
 * Manages protobuf request and response messages received from and sent to a [MessageTransport].
 * @param customLogger A callback to invoke on various status events.
 * @param timeout The maximum time to wait for a response from the watch. After this time has elapsed with no
 * packets received back, the request fails.
 */
internal class ProtobufHandler(
    connectionId: String,
    private val messenger: MessageTransport,
    val extensionRegistry: ExtensionRegistryLite,
    val customLogger: ProtobufGfdiListener? = null,
    private val timeout: Long = 30_000,
    private val clock: Clock = Clock.system,
) : MessageHandler, ProtobufExchange, ResponseAwareHandler {

    /**
     * Every ACK reply, cancellation and background send is launched here; once `close` cancels it,
     * later launches from this scope start already cancelled.
     */
    private val scope = CoroutineScope(CoroutineName("ProtobufHandler"))
    private val log = LoggerFactory.getLogger(LogFormatter.formatTag("ProtobufHandler", this, connectionId))
    /**
     * A copy-on-write set lets `notifyListeners` iterate while listeners are added or removed from
     * other threads, and adding the same listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<ProtobufRequestListener>()
    /**
     * Guards both `receivers` and `nextRequestIdValue`; assembler completion callbacks also take
     * it when they remove themselves.
     */
    private val lock = Any()

    /**
     * Map of ongoing Smart transfers, keyed by message type and request ID.
     */
    private val receivers: MutableMap<Long, ProtobufAssembler> = mutableMapOf()

    /**
     * The next ID to hand out; it stays within 0..0xFFFF so it fits the 16-bit request ID field of
     * the chunk header.
     */
    private var nextRequestIdValue = 0

    /**
     * Registering all three protobuf message types routes them to `onMessageReceived` and their
     * status replies to `onStatusResponse`.
     */
    init {
        messenger.registerHandler(5043, this)
        messenger.registerHandler(5044, this)
        messenger.registerHandler(5045, this)
    }

    /**
     * The scope is cancelled first, so no new ACKs or cancellations are launched while pending
     * transfers are torn down.
     */
    fun close() {
        scope.cancel("ProtobufHandler closed")

        // The map is copied and cleared under the lock, and the assemblers are failed only after
        // the lock is released, so whatever `fail` runs happens outside it.
        val assemblers = synchronized(lock) {
            receivers.values.toList().also {
                receivers.clear()
            }
        }
        assemblers.forEach {
            it.fail("Connection closed")
        }
    }

    /**
     * Returns the current value and then advances it, wrapping after 0xFFFF: a call that returns
     * 0xFFFF leaves 0 as the next ID.
     */
    private fun nextRequestId(): Int = synchronized(lock) {
        nextRequestIdValue.also {
            nextRequestIdValue = if (nextRequestIdValue + 1 > 0xFFFF) 0 else nextRequestIdValue + 1
        }
    }

    fun removeListener(listener: ProtobufRequestListener) {
        listeners -= listener
    }

    override fun setRequestListener(listener: ProtobufRequestListener) {
        listeners += listener
    }

    /**
     * Sends one Smart message as a series of chunks, waiting for each ACK in turn. With a protocol
     * size of 100, the maximum payload is 86, so a 200-byte message goes out as chunks of 86, 86
     * and 28 bytes at offsets 0, 86 and 172. An empty message sends nothing.
     */
    internal suspend fun send(
        messageType: Int,
        requestId: Int,
        smart: GDISmartProto.Smart
    ) {
        // Counts the bytes the device has acknowledged, so a nonzero value means part of the
        // message has already been delivered.
        var offset = 0

        // Declared as returning Nothing so it can stand in as the value of the catch branches
        // below; it always throws ProtobufException.
        fun handleException(e: Exception? = null, message: String? = null): Nothing {
            // Part of the message already went out, so tell the device to drop it
            if (offset != 0) {
                // Launched rather than awaited because the caller is about to throw, and the scope
                // may already be cancelled.
                scope.launch { sendCancellation(requestId) }
            }
            val errorMessage = message ?: "Failed to send ${MessageTypes.describe(messageType)} [$requestId]"
            log.error(errorMessage)
            throw ProtobufException(errorMessage, e)
        }

        try {
            val smartBytes = smart.toByteArray()

            // Leaves room for the 14-byte header: request ID (2 bytes) plus offset, total and
            // chunk length (4 bytes each).
            val maxPayloadSize = messenger.getProtocolVersion() - 14

            while (offset < smartBytes.size) {
                val payloadSize = minOf(maxPayloadSize, smartBytes.size - offset)

                val buffer = ByteArrayOutputStream(
                    payloadSize + 14
                )
                buffer.writeUInt16(requestId) // Request ID
                buffer.writeUInt32(offset) // Bytes offset
                buffer.writeUInt32(smartBytes.size) // Total # of bytes
                buffer.writeUInt32(payloadSize) // Bytes in chunk

                log.debug("Sending ${MessageTypes.describe(messageType)} [$requestId]:, bytes $offset-${offset + payloadSize - 1} of ${smartBytes.size}")
                buffer.write(
                    smartBytes,
                    offset,
                    payloadSize
                )

                // A null reply becomes an empty array, so the length check below rejects it as an
                // invalid ACK.
                val status = try {
                    messenger.sendMessage(
                        messageType,
                        buffer.toByteArray(),
                    ) ?: ByteArray(0)
                } catch (e: IOException) {
                    handleException(e)
                } catch (e: ResponseStatusException) {
                    handleException(e)
                }

                // An ACK must hold at least 8 bytes; byte 6 is the status flag and byte 7 the raw
                // ProtobufStatus, the same layout `handleIncoming` writes.
                if (status.size < 8) {
                    handleException(message = "Sending ${MessageTypes.describe(messageType)} [$requestId] failed: invalid ACK length ${status.size}")
                }

                val statusCode = status.readUInt8(6)
                // A nonzero flag means the device rejected the chunk. This throw skips
                // `handleException`, so no cancellation is sent back to the device.
                if (statusCode != 0) {
                    val rawValue = status.readUInt8(7)

                    // The result can be null for a raw value the enum does not know, and the
                    // message then shows the number instead.
                    val errorEnum = ProtobufStatus(
                        rawValue
                    )
                    val errorName =
                        errorEnum?.name ?: "Unknown status ($rawValue)"

                    val message = "Sending ${MessageTypes.describe(messageType)} [$requestId] cancelled by device: status=$errorName"
                    log.warn(message)
                    throw ProtobufException(message)
                }
                // Advances only after a successful ACK, so `offset` always equals the number of
                // bytes the device has accepted.
                offset += payloadSize
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Caller cancellation is turned into ProtobufException, and a cancellation is sent to
            // the device if some chunks were already accepted.
            handleException(e, "Sending ${MessageTypes.describe(messageType)} [$requestId] cancelled by caller")
        }
    }

    override fun onMessageReceived(
        messageType: Int,
        payload: ByteArray,
        responder: ResponseAwaiter
    ) {
        // Request and response chunks share one reassembly path; only the key and whether a
        // receiver may be created differ.
        when (messageType) {
            5043, // protobuf request
            5044 // protobuf response
            -> handleIncoming(
                messageType,
                payload,
                responder
            )

            5045 -> onCancelReceived( // protobuf cancellation
                payload,
                responder
            )
        }
    }

    override fun onStatusResponse(
        messageType: Int,
        status: ResponseStatus?,
        payload: ByteArray?
    ) {
        // A NAK or unsupported status for a request we sent fails the matching pending response
        // receiver at once, instead of leaving `sendRequest` to wait out its idle timeout.
        when {
            messageType == 5043 && (status == ResponseStatus.NAK || status == ResponseStatus.UNKNOWN_OR_NOT_SUPPORTED) -> onUnsupportedCancel(
                payload ?: ByteArray(0)
            )
        }
    }

    /**
     * Looks up the assembler for a message type and request ID under the lock, and creates and
     * stores a new one only when `createIfMissing` is true; otherwise a missing entry yields null.
     */
    private fun getReceiver(
        messageType: Int,
        requestId: Int,
        createIfMissing: Boolean
    ): ProtobufAssembler? {
        val key = makeKey(messageType, requestId)
        return synchronized(lock) {
            return@synchronized receivers[key]
                ?: if (createIfMissing) {
                    ProtobufAssembler(
                        extensionRegistry,
                        clock,
                    ) { result ->
                        synchronized(lock) {
                            // The finished assembler removes itself before results are handled, so
                            // a later transfer reusing this ID starts with a fresh assembler.
                            receivers.remove(key)
                        }
                        result.exceptionOrNull()?.let { error ->
                            log.error(
                                "Incoming ${MessageTypes.describe(5043)} [$requestId] failed",
                                error
                            )
                            // A failed reassembly is logged and counted as handled; a successful
                            // one returns whether any listener handled the request.
                            true
                        } ?: notifyListeners(requestId, result.getOrThrow())
                    }.also {
                        receivers[key] = it
                    }
                } else null
        }
    }

    /**
     * Fails the pending response receiver (type 5044) for the request ID in the first two payload
     * bytes, then acknowledges by echoing the payload. A payload shorter than 2 bytes is answered
     * with LENGTH_ERROR.
     */
    private fun onCancelReceived(
        payload: ByteArray,
        responseAwaiter: ResponseAwaiter
    ) {
        if (payload.size < 2) {
            log.error("Received protobuf cancellation with invalid length")
            responseAwaiter.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }
        val requestId = payload.readUInt16(0)
        log.debug("Incoming ${MessageTypes.describe(5044)} [$requestId] cancelled by device")
        getReceiver(
            5044,
            requestId,
            false
        )?.fail("Device cancelled protobuf")

        responseAwaiter.launchAndRespond(scope, ResponseStatus.ACK, payload)
    }

    /**
     * Notifies any registered listeners of a complete protobuf request.
     * A registered listener is said to "handle" a request if it returns true; the remaining
     * listeners are then skipped.
     */
    private fun notifyListeners(
        requestId: Int,
        smart: GDISmartProto.Smart
    ): Boolean {
        // The responder is bound to this request ID, so a listener's reply goes back through this
        // handler for the right request.
        val responder =
            ProtobufHandlerResponder(
                this,
                requestId,
            )

        log.debug("Incoming ${MessageTypes.describe(5043)} [$requestId] complete: ${formatSmart(smart)}")

        customLogger?.onSmartRequest(requestId, smart)

        // Listeners are tried in set order, and the first one that returns true ends the loop. A
        // listener that throws is logged and the next one is tried.
        for (listener in listeners) {
            try {
                val handled = listener.onProtobufRequest(smart, responder)
                if (handled) return true
            } catch (e: Exception) {
                log.error("Failed to notify listener", e)
            }
        }

        // Also reached when there are no listeners at all.
        return false
    }

    @Suppress("DuplicatedCode")
    private fun handleIncoming(
        messageType: Int,
        payload: ByteArray,
        responseAwaiter: ResponseAwaiter
    ) {
        // The payload must hold at least the 14-byte chunk header before any field is read.
        if (payload.size < 14) {
            log.error("Received ${MessageTypes.describe(messageType)} with invalid length")
            responseAwaiter.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }

        // Reads the same header layout that `send` writes: ID at 0, offset at 2, total at 6 and
        // chunk length at 10.
        val requestId = payload.readUInt16(0)
        val bytesOffset = payload.readUInt32(2).toInt()
        val bytesTotal = payload.readUInt32(6).toInt()
        val bytesInChunk = payload.readUInt32(10).toInt()

        // The declared chunk length must fit in the payload; any bytes after the chunk are ignored
        // by the copy below.
        if (payload.size < 14 + bytesInChunk) {
            log.error("Received ${MessageTypes.describe(messageType)} [$requestId] with invalid data length")
            responseAwaiter.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }

        val data = payload.copyOfRange(
            14,
            14 + bytesInChunk
        )

        // A new assembler is created only for a request chunk (5043) at offset 0. A 5044 chunk
        // with no waiting `sendRequest`, or a 5043 chunk at a nonzero offset for an unknown ID,
        // gets UNKNOWN_REQUEST_ID.
        val assembled = getReceiver(
            messageType,
            requestId,
            messageType == 5043 && bytesOffset == 0
        )?.receive(
            bytesOffset,
            bytesTotal,
            data,
        ) ?: ProtobufStatus.UNKNOWN_REQUEST_ID

        // The ACK body is 8 bytes: request ID, offset, a success flag and the raw status.
        val response = ByteArrayOutputStream(8)

        response.writeUInt16(requestId)
        response.writeUInt32(bytesOffset)

        if (assembled.isSuccess) {
            log.debug("Received ${MessageTypes.describe(messageType)} [$requestId]: bytes $bytesOffset-${bytesOffset + bytesInChunk - 1} of $bytesTotal")
            response.writeUInt8(0)
        } else {
            log.warn("Received invalid ${MessageTypes.describe(messageType)} [$requestId]: ${assembled.name}")

            when (assembled) {
                ProtobufStatus.EXCEEDED_PROTOBUF_LENGTH,
                ProtobufStatus.PARSE_ERROR -> {
                    log.warn("Invalid protobuf bytes received from device")
                }

                ProtobufStatus.UNKNOWN_PROTOBUF_MESSAGE -> {
                    log.warn("No app ProtobufRequestListener found for valid protobuf message from device")
                }

                else -> {}
            }

            // A flag of 1 marks the chunk as rejected; `send` on the other side treats any nonzero
            // byte 6 as a rejection.
            response.writeUInt8(1)
        }

        response.writeUInt8(assembled.rawValue)

        val responseBytes = response.toByteArray()
        // An ACK goes out for both success and rejection; the status bytes tell the device which
        // one it is.
        responseAwaiter.launchAndRespond(scope, ResponseStatus.ACK, responseBytes)
    }

    /**
     * Runs when the device refuses a request we sent. It fails the waiting response receiver and
     * sends no reply, because this is itself a reply to our message.
     */
    private fun onUnsupportedCancel(payload: ByteArray) {
        if (payload.size < 2) {
            log.error("Received protobuf unsupported cancellation with invalid length")
            return
        }

        val requestId = payload.readUInt16(0)
        log.debug("Incoming ${MessageTypes.describe(5044)} [$requestId] unsupported by device")
        getReceiver(
            5044,
            requestId,
            false
        )?.fail("Device doesn't support this protobuf message")
    }

    /**
     * Sends a message under a fresh request ID without waiting for a response.
     */
    override suspend fun send(smart: GDISmartProto.Smart) {
        val requestId = nextRequestId()
        log.debug("Sending Protobuf Notification [$requestId]: ${formatSmart(smart)}")
        customLogger?.onSmartStatus(requestId, smart)
        send(
            messageType = 5043,
            requestId = requestId,
            smart = smart,
        )
    }

    /**
     * Sends the two-byte request ID as message 5045 in the background. A failure is only logged,
     * because the caller has already given up on the transfer.
     */
    private fun sendCancellation(requestId: Int) {
        val payload = ByteArray(2)
        payload.writeUInt16(
            0,
            requestId
        )
        scope.launchSupervised {
            try {
                messenger.sendMessage(
                    5045,
                    payload
                )
            } catch (e: IOException) {
                log.warn("Failed to send protobuf cancellation", e)
            } catch (e: ResponseStatusException) {
                log.warn("Failed to send protobuf cancellation", e)
            }
        }
    }

    /**
     * Sends a request and suspends until the full response is reassembled, the device stops
     * sending for longer than `timeout`, or the caller cancels.
     */
    override suspend fun sendRequest(smart: GDISmartProto.Smart): GDISmartProto.Smart = coroutineScope {
        val requestId = nextRequestId()

        log.debug("Sending ${MessageTypes.describe(5043)} [$requestId]: ${formatSmart(smart)}")
        customLogger?.onSmartResponse(requestId, smart)

        val key = makeKey(
            5044,
            requestId
        )

        // The response receiver is registered before any request bytes are sent: the mutex starts
        // locked and is only released once the receiver is in place.
        var responseReceiver: ProtobufAssembler? = null
        // The mutex starts locked, and `send` below cannot start until the async block has stored
        // the receiver and unlocked it.
        val mutex = Mutex(true)
        val deferred = async {
            // The assembler's completion callback resumes this continuation and reports whether it
            // was still active; the `finally` unlocks even if creating the receiver throws.
            suspendCancellableCoroutine<GDISmartProto.Smart> { continuation ->
                try {
                    responseReceiver =
                        ProtobufAssembler(
                            extensionRegistry,
                            clock,
                        ) { response ->
                            continuation.isActive.also { continuation.resumeWith(response) }
                        }.apply {
                            synchronized(lock) {
                                receivers[key] = this
                            }
                        }
                } finally {
                    mutex.unlock()
                }
            }
        }

        try {
            mutex.withLock {
                send(
                    5043,
                    requestId,
                    smart
                )
            }

            var response: GDISmartProto.Smart? = null
            // The timeout is measured from the last packet received, not from the start. With a
            // timeout of 30000 ms and a last packet 12000 ms ago, it waits up to 18000 ms and then
            // checks again, so a response that keeps arriving never times out.
            while (response == null) {
                ensureActive()

                // The receiver was assigned before the mutex was released, so after `withLock` it
                // has been set.
                val elapsedIdle = clock.elapsedMillis() - responseReceiver!!.lastPacketTime.get()
                if (elapsedIdle > timeout) {
                    // throw immediately, no need to wait for the deferred to complete if we already
                    // know we've exceeded the timeout.
                    throw ProtobufException("Timed out waiting for device response")
                }

                // wait until the idle time runs out, then check again when the last packet arrived.
                response = withTimeoutOrNull(timeout - elapsedIdle) { deferred.await() }
            }

            log.debug("${MessageTypes.describe(5044)} [$requestId] complete: ${formatSmart(response)}")
            customLogger?.onSmartEvent(requestId, response)
            response
        } catch (e: kotlinx.coroutines.CancellationException) {
            // A timeout does not reach this branch, because `withTimeoutOrNull` returns null
            // instead of throwing.
            throw ProtobufException("App cancelled protobuf request while waiting for response", e)
        } finally {
            // The receiver is removed on success, timeout and cancellation alike. On an exception,
            // `coroutineScope` also cancels the async child that is still waiting.
            synchronized(lock) {
                receivers.remove(key)
            }
        }
    }

    /**
     * Builds a short, readable list of a Smart message's contents using reflection. It first tries
     * the names of the fields set through `getAllFields`, then falls back to reading the bit
     * fields as service indexes. It returns an empty string if neither is available or if
     * reflection fails.
     */
    private fun formatSmart(smart: GDISmartProto.Smart): String {
        try {
            allFieldsMethod?.apply {
                // If the result is not a Map, the key list is empty and the output is "[  ]".
                val map = invoke(smart) as? Map<*, *>
                val services = (map?.keys ?: emptySet<Descriptors.FieldDescriptor>())
                    .asSequence()
                    .map { it as Descriptors.FieldDescriptor }
                    .joinToString(separator = ", ") { it.name }
                return "[ ${services} ]"
            }
            bitField0Field?.apply {
                val bitField0 = getInt(smart)
                val bitField1 = bitField1Field?.getInt(smart)

                val serviceIds = mutableListOf<Int>()
                // Bit i of the first field maps to service index i, and bit i of the second to 32
                // + i. For example, a first field of 0b101 gives indexes 0 and 2, which print as
                // "Calendar, CIQ Installed Apps".
                for (i in 0 until 32) {
                    if (((bitField0 shr i) and 1) == 1) {
                        serviceIds.add(i)
                    }
                }
                bitField1?.also {
                    for (i in 0 until 32) {
                        if (((it shr i) and 1) == 1) {
                            serviceIds.add(32 + i)
                        }
                    }
                }

                // Indexes past the table print as "Unknown (n)" rather than being dropped.
                val serviceNames = serviceIds.map {
                    when (it) {
                        0 -> "Calendar"
                        1 -> "CIQ Http"
                        2 -> "CIQ Installed Apps"
                        3 -> "CIQ App Settings"
                        4 -> "International Golf"
                        5 -> "Swing Sensor"
                        6 -> "Data Transfer"
                        7 -> "Device Status"
                        8 -> "Incident Detection"
                        9 -> "Audio Prompts"
                        10 -> "Wifi Setup"
                        11 -> "Find My Watch"
                        12 -> "Core"
                        13 -> "Group Live Track"
                        14 -> "Express Pay Command"
                        15 -> "SMS Notification"
                        16 -> "Live Track Messaging"
                        17 -> "Instant Input"
                        18 -> "Sport Profile Setup"
                        19 -> "HSA Data"
                        20 -> "Live Track"
                        21 -> "Explore Sync"
                        22 -> "Waypoint Transfer"
                        23 -> "Device Message"
                        24 -> "LTE"
                        25 -> "Anti-Theft Alarm"
                        26 -> "Credentials"
                        27 -> "InReach Tracking"
                        28 -> "InReach Messaging"
                        29 -> "Event Sharing"
                        30 -> "Generic Item Transfer"
                        31 -> "InReach Contact Sync"
                        32 -> "Hand Calibration"
                        33 -> "InReach Weather"
                        34 -> "Wind"
                        35 -> "Simple Setup"
                        36 -> "Switcher"
                        37 -> "Launch Monitor"
                        38 -> "SaMD"
                        39 -> "Navigation Sync"
                        else -> "Unknown ($it)"
                    }
                }
                return "[ ${serviceNames.joinToString()} ]"
            }
        } catch (e: Exception) {
            log.error("Failed to print protobuf services: ${e.message}")
        }

        return ""
    }

    // Request ID in the high 32 bits, message type in the low 32 bits
    private fun makeKey(messageType: Int, requestId: Int): Long =
        (requestId.toLong() and 0xFFFFFFFF) shl 32 or (messageType.toLong() and 0xFFFFFFFF)

    /**
     * Each reflective lookup runs once per class load and is null when the member is absent. The
     * second bit field is looked up only if the first one exists, and `isAccessible` is set
     * because the fields are private.
     */
    private companion object {
        private val allFieldsMethod = try {
            GDISmartProto.Smart::class.java.getMethod("getAllFields")
        } catch (e: Exception) {
            null
        }
        private val bitField0Field = try {
            GDISmartProto.Smart::class.java.getDeclaredField("bitField0_")
                .apply { isAccessible = true }
        } catch (e: Exception) {
            null
        }
        private val bitField1Field = if (bitField0Field != null) try {
            GDISmartProto.Smart::class.java.getDeclaredField("bitField1_")
                .apply { isAccessible = true }
        } catch (e: Exception) {
            null
        } else null
    }
}
