/*
 * Sends one system event to the device as a two-byte message and returns the device's reply code.
 * start must run before sendEvent because it sets the transport and logger. When
 * HANDSHAKE_COMPLETE is sent and the host configuration contains 3, the linked sync manager is
 * told to run its default sync, whatever the outcome of the send.
 */
package com.garmin.gfdi.event

import com.garmin.gfdi.GfdiException
import com.garmin.gfdi.ResponseStatusException
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageTransport
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException

class SystemEventSender(
    private val hostConfig: Set<Int>
) : DeviceFeatureHandler {

    private lateinit var messenger: MessageTransport
    private lateinit var logger: Logger
    /**
     * Optional; setSyncManager may clear it with null, which turns off the handshake hook.
     */
    private var syncManager: SyncMessageManager? = null

    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        logger = LoggerFactory.getLogger(
            LogFormatter.formatTag(
                "SystemEventSender",
                this,
                deviceInfo.connectionId
            )
        )
        this.messenger = messenger
    }

    override fun getConfiguration(): Set<Int> = emptySet()

    override fun close(connectionId: String) { }

    fun setSyncManager(manager: SyncMessageManager?) {
        syncManager = manager
    }

    suspend fun sendEvent(event: SystemEvent): Int {
        try {
            logger.info("Sending System Event " + event.name)

            // The event's raw value followed by a zero byte, e.g. [8, 0] for HANDSHAKE_COMPLETE.
            val payload = byteArrayOf(event.getRawValue(), 0)
            val responsePayload = messenger.sendMessage(5030, payload)
            // First response byte as a signed Int, or -1 when there is no response or it is empty.
            return responsePayload?.firstOrNull()?.toInt() ?: -1
        } catch (ex: Exception) {
            // Transport and status failures become GfdiException with the cause kept; any other
            // exception propagates unchanged.
            when (ex) {
                is IOException -> {
                    logger.warn("Failed to send system event: $event", ex)
                    throw GfdiException("Failed to send system event $event", ex)
                }

                is ResponseStatusException -> {
                    logger.warn("Device rejected system event $event: ${ex.status}", ex)
                    throw GfdiException("Device rejected system event $event: ${ex.status}", ex)
                }

                else -> throw ex
            }
        } finally {
            // Runs in finally, so the sync manager is notified even when sending failed or threw.
            if (event == SystemEvent.HANDSHAKE_COMPLETE &&
                hostConfig.contains(3)) {
                syncManager?.onHandshakeComplete()
            }
        }
    }
}
