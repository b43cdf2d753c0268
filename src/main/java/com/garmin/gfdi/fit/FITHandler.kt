/*
 * Sends FIT messages to the device over the transport and answers incoming FIT payloads with a
 * one-byte status. Outgoing messages pass from sendDeviceSettings or sendMessages into
 * sendFitMesg. sendFitMesg builds one fd_2 for each distinct n() value, packs the encoded
 * definitions into 5011 payloads and the encoded messages into 5012 payloads, and hands each
 * payload to send. Incoming 5011 and 5012 payloads go to the shared cd_2 decoder, and addListener
 * attaches listeners to that decoder. Replies run on a coroutine scope that close cancels.
 */
package com.garmin.gfdi.fit

import com.garmin.fit.Bool
import com.garmin.fit.Decode
import com.garmin.fit.FitRuntimeException
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.util.launchSupervised
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import fit.profile.bd_2
import fit.profile.cd_2
import fit.profile.e4_2
import fit.profile.fd_2
import fit.profile.r3_2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import org.slf4j.LoggerFactory

/**
 * Handles FIT work flow for communication with the device
 *
 * FIT data is sent as FIT definition messages (5011) and FIT data messages (5012):
 * - The FIT definitions for a given FIT data message are sent before that data.
 * - FIT data is split into multiple payloads only once the relevant FIT definitions
 * have already been sent.
 */
class FITHandler(private val messenger: MessageTransport) : MessageHandler, DeviceFeatureHandler {
    companion object {}
    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("FITHandler", this, null))

    private val decoder = Decode()
    /**
     * streamDecoder wraps this same Decode instance, and init calls k() and e() on it before this
     * handler is registered for any message type.
     */
    private val streamDecoder = cd_2(decoder)
    /**
     * This scope is used only for the asynchronous ACK replies sent from onMessageReceived.
     */
    private val scope = CoroutineScope(CoroutineName("FITHandler"))

    init {
        decoder.k()
        decoder.e()

        // 5011: FIT definitions, 5012: FIT data
        messenger.registerHandler(5011, this)
        messenger.registerHandler(5012, this)
    }

    /**
     * This handler has no configuration entries and does no start-up work, because all setup
     * happens in init.
     */
    override fun getConfiguration(): Set<Int> = emptySet()

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {}

    /**
     * Sends the array in its given order through sendFitMesg.
     */
    suspend fun sendMessages(messages: Array<bd_2>) {
        sendFitMesg(messages.asList())
    }

    /**
     * Requires the first response byte to be 0; a null or empty response gives a null status,
     * which also fails. IO, device-status and cancellation errors are rethrown as
     * FITHandlerException with the original error as the cause.
     */
    @Throws(FITHandlerException::class)
    private suspend fun send(message: Int, payload: ByteArray) {
        // Every type other than 5012 is labelled a definition in the error messages.
        val messageName = if (message == 5012) "message" else "definition"
        try {
            val response = messenger.sendMessage(message, payload) ?: ByteArray(0)

            val status = response.firstOrNull()?.toInt()

            // Check response code
            if (status == null || status != 0) {
                throw FITHandlerException("Invalid FIT $messageName response status: $status")
            }
        } catch (ioe: IOException) {
            throw FITHandlerException("Failed to send $messageName", ioe)
        } catch (rse: ResponseStatusException) {
            throw FITHandlerException("Device failed to receive $messageName", rse)
        } catch (ce: CancellationException) {
            throw FITHandlerException("$messageName send cancelled", ce)
        }
    }

    suspend fun sendDeviceSettings(
        autoUploadEnabled: Boolean = false,
        liveTrackEnabled: Boolean = false,
        liveTrackAutoStartEnabled: Boolean = false,
        weatherAlertsEnabled: Boolean = false,
        weatherConditionsEnabled: Boolean = false
    ) {
        // Each caller flag maps to Bool.TRUE or Bool.FALSE and never to INVALID; the other setters
        // always receive fixed values, and the result is sent as one message.
        val settings = e4_2().apply {
            t(0)

            z(Bool.TRUE)
            A(Bool.TRUE)
            x(Bool.INVALID)
            B(Bool.TRUE)
            H(Bool.TRUE)
            C(Bool.TRUE)
            y(if (autoUploadEnabled) Bool.TRUE else Bool.FALSE)
            E(if (liveTrackEnabled) Bool.TRUE else Bool.FALSE)
            G(if (weatherConditionsEnabled) Bool.TRUE else Bool.FALSE)
            F(if (weatherAlertsEnabled) Bool.TRUE else Bool.FALSE)
            D(if (liveTrackAutoStartEnabled) Bool.TRUE else Bool.FALSE)
        }

        sendMessages(arrayOf(settings))
    }

    suspend fun sendFitMesg(messages: Collection<bd_2>) {
        // Empty input only logs a warning and sends nothing.
        if (messages.isEmpty()) {
            logger.warn("No FIT messages provided")
            return
        }

        // Keeps one fd_2 for each distinct n() value, in first-seen order. For example, messages
        // with n() values 20, 20 and 21 give two definitions, and all three messages stay queued
        // in their original order.
        val definitions = mutableListOf<fd_2>()
        val mesgs = mutableListOf<bd_2>()
        messages.forEach { mesg ->
            mesgs.add(mesg)
            if (definitions.none { it.b() == mesg.n() }) {
                definitions.add(fd_2(mesg))
            }
        }

        val maxPayloadLength = messenger.getProtocolVersion()
        // Holds the n() values whose definitions have been packed; each packed buffer is sent
        // before the data loop of the same pass runs.
        val sentDefinitions = mutableSetOf<Int>()

        // Each pass sends as many definitions as fit in one payload, then as much ready data as
        // fits. With a limit of 100 and definitions of 40, 40 and 40 bytes, the first pass sends
        // 80 bytes and the third definition goes in the next pass.
        while (definitions.isNotEmpty() || mesgs.isNotEmpty()) {
            // Send all definitions first
            val definitionOutput = ByteArrayOutputStream()
            while (definitions.isNotEmpty()) {
                val definitionData = ByteArrayOutputStream().use { byteArrayOutputStream ->
                    definitions.first().c(byteArrayOutputStream)
                    byteArrayOutputStream.toByteArray()
                }

                // A definition that is too large on its own cannot be split, so the call fails;
                // otherwise the full buffer is sent and the remaining definitions wait for the
                // next pass.
                if ((definitionOutput.size() + definitionData.size) > maxPayloadLength) {
                    if (definitionOutput.size() == 0) {
                        throw FITHandlerException("FIT definition is too large to send")
                    } else {
                        logger.debug("FIT definitions reached max payload length. Splitting into multiple 5011 messages.")
                        send(5011, definitionOutput.toByteArray())
                        definitionOutput.reset()
                        break
                    }
                }

                // The definition is removed only after the size check, so one that overflows stays
                // at the head of the list for the next pass.
                val definition = definitions.removeAt(0)
                sentDefinitions.add(definition.b())
                definitionOutput.write(definitionData)
            }

            // After a break the buffer has already been sent and reset, so this sends only when
            // the list ran out.
            if (definitions.isEmpty() && definitionOutput.size() > 0) {
                send(5011, definitionOutput.toByteArray())
            }

            // Sending data
            val mesgOutput = ByteArrayOutputStream()
            // Stops at the first message whose definition has not been sent, which keeps the
            // original order even if later messages are ready.
            while (mesgs.isNotEmpty() && sentDefinitions.contains(mesgs.first().n())) {
                val messageData = ByteArrayOutputStream().use { byteArrayOutputStream ->
                    mesgs.first().v(byteArrayOutputStream)
                    byteArrayOutputStream.toByteArray()
                }

                // This follows the same rule as definitions: a single oversized message fails, and
                // otherwise the buffer is sent and the message stays at the head of the list.
                if (mesgOutput.size() + messageData.size > maxPayloadLength) {
                    if (mesgOutput.size() == 0) {
                        throw FITHandlerException("FIT data is too large to send")
                    } else {
                        logger.debug("FIT data reached max payload length. Splitting into multiple 5012 messages.")
                        send(5012, mesgOutput.toByteArray())
                        mesgOutput.reset()
                        break
                    }
                }

                mesgs.removeAt(0)
                mesgOutput.write(messageData)
            }

            // Sends the rest of this pass before looping back for further definitions.
            if (mesgOutput.size() > 0) {
                send(5012, mesgOutput.toByteArray())
            }
        }
    }

    /**
     * Handles incoming FIT related messages.
     */
    override fun onMessageReceived(
        messageType: Int,
        payload: ByteArray,
        responder: ResponseAwaiter
    ) {
        // Other message types are ignored and get no reply.
        if (messageType == 5011 || messageType == 5012) {
            // Status byte returned in the ACK payload
            val status = try {
                // Decoding runs synchronously on the caller's thread. Success gives status 0, and
                // a FitRuntimeException gives status 3; any other exception propagates and no
                // reply is sent.
                val payloadStream = ByteArrayInputStream(payload)
                streamDecoder.d(payloadStream)
                0
            } catch (runtimeException: FitRuntimeException) {
                logger.error("FIT Runtime Exception", runtimeException)
                3
            }

            // The single status byte is sent as an ACK on the scope, and a failed send is only
            // logged.
            scope.launchSupervised {
                try {
                    responder.awaitResponse(ResponseStatus.ACK, ByteArray(1) { status.toByte() })
                } catch (e: IOException) {
                    logger.error("Failed to send FIT response ($messageType)", e)
                }
            }
        }
    }

    fun addListener(listener: r3_2) {
        // Listeners attach to the same cd_2 that onMessageReceived feeds incoming payloads into.
        streamDecoder.c(listener)
    }

    override fun close(connectionId: String) {
        // connectionId is unused; this cancels the scope that the ACK replies run on.
        scope.cancel("FITHandler closed")
    }
}
