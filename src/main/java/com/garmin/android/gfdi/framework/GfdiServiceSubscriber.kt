/*
 * Connects a BLE device's read and write characteristics to a GFDI session. initialize creates or
 * reuses a DeviceManager and launches startCommunication on a private coroutine scope.
 * startCommunication opens both streams, turns on notifications with retries, builds a GfdiDevice
 * from the streams and attaches it to the session. Each failure is reported through
 * HandshakeBroadcaster and closes any stream already opened. stop cancels that scope and releases
 * the session.
 */
package com.garmin.android.gfdi.framework

import android.content.Context

import ble.BleSubscriber

import ble2.BleDevice

import com.garmin.device.ble.BleCommunicationException
import com.garmin.gfdi.GfdiDevice
import com.garmin.gfdi.auth.QuariLixNotAllowedException

import app.device5.ClientConfiguration
import app.device5.ConnectedDeviceRegistry
import app.device5.Gdi
import app.device5.HandshakeBroadcaster

import app.device2.DeviceManager

import gfdi.messaging.RetryPolicy

import gfdi.messaging.LogFormatter

import multilink3.MultiLinkSupport

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.guava.await

import java.io.IOException
import java.util.UUID

import org.slf4j.LoggerFactory

internal open class GfdiServiceSubscriber(
    context: Context,
    private val gatt: BleDevice,
    private val service: UUID,
    private val readChar: UUID,
    private val writeChar: UUID,
) : BleSubscriber {
    private val appContext = context.applicationContext

    private val logger = LoggerFactory.getLogger(
        LogFormatter.format(
            "GDI#",
            "GfdiSubscriber",
            this,
            gatt.macAddress
        )
    )

    /**
     * Cancelled by stop, which also cancels an in-flight startCommunication.
     */
    private val scope = CoroutineScope(CoroutineName("GfdiServiceSubscriber"))

    /**
     * Set in initialize and cleared in stop. startCommunication attaches the device only if this
     * is still non-null, so a stop during the handshake means no device is attached.
     */
    private var session: DeviceManager? = null

    /**
     * Read only when startCommunication reaches GfdiDevice.openStreams, so it must be set before
     * that point to take effect.
     */
    var guidMismatchCheck: GfdiDevice.GuidMismatchCheck = GfdiDevice.GuidMismatchCheck.NOTIFY_MISMATCH

    /**
     * Holds the three UUIDs so every subscriber it creates uses the same service and
     * characteristics. The configuration argument is ignored.
     */
    class SubscriberFactory(
        private val service: UUID,
        private val readChar: UUID,
        private val writeChar: UUID,
    ) : BleSubscriber.SubscriberFactory {
        override fun create2(
            context: Context,
            configuration: ClientConfiguration,
            gatt: BleDevice
        ): BleSubscriber {
            return GfdiServiceSubscriber(context, gatt, service, readChar, writeChar)
        }
    }

    override fun needsHandshake(): Boolean {
        return false
    }

    override fun initialize(service: UUID?, characteristics: Array<UUID>?): Boolean {
        val deviceAddress = gatt.macAddress

        // The elvis check keeps an existing session on repeated calls instead of fetching another.
        session = session ?: DeviceManager.getOrCreate(appContext, deviceAddress, 1)

        scope.launch {
            supervisorScope {
                startCommunication(deviceAddress)
            }
        }

        // Returns before the handshake runs. Success or failure is reported later through
        // HandshakeBroadcaster, not by this value.
        return true
    }

    override fun stop() {
        scope.cancel("GfdiServiceSubscriber closed")

        // Copies the field and then nulls it, so the disconnect and unregister steps run only for
        // a session that existed. A second stop only repeats the cancel.
        val session = session
        this.session = null
        session?.let {
            it.disconnect()
            (Gdi.getOrCreate(appContext).registry as ConnectedDeviceRegistry).unregister(gatt.macAddress)
        }
    }

    open suspend fun startCommunication(macAddress: String) {
        val inputStream = try {
            gatt.openReadStream(service, readChar)
        } catch (e: IOException) {
            logger.error("Failed to open characteristics", e)
            HandshakeBroadcaster.notifyHandshakeFailure(macAddress, e.message)
            return
        }
        // If the write stream fails, the already opened read stream is closed below so it is not
        // left open.
        val outputStream = try {
            gatt.openWriteStream(service, writeChar)
        } catch (e: IOException) {
            logger.error("Failed to open characteristics", e)
            HandshakeBroadcaster.notifyHandshakeFailure(macAddress, e.message)
            runCatching { inputStream.close() }
            return
        }

        try {
            toggleNotifications(3, true)
        } catch (e: Exception) {
            // A status of Int.MIN_VALUE is treated as a disconnect, not as a handshake failure
            if (e is BleCommunicationException && e.gattStatus != Int.MIN_VALUE) {
                HandshakeBroadcaster.notifyHandshakeFailure(macAddress, e.message)
            } else {
                logger.trace("Device disconnected before notifications were enabled.")
            }
            runCatching { inputStream.close() }
            runCatching { outputStream.close() }
            return
        }

        // Reached only once both streams are open and notifications are on.
        HandshakeBroadcaster.stopHandshakeTimer(macAddress)

        val config = Gdi.getOrCreate(appContext).hostConfig
        if (config == null) {
            logger.error("No HostConfiguration has been set")
            HandshakeBroadcaster.notifyHandshakeFailure(macAddress, "No HostConfiguration has been set")
            runCatching { inputStream.close() }
            runCatching { outputStream.close() }
            return
        }

        try {
            // A multi-link device with multi-link enabled gets no retries. Every other device uses
            // the default policy.
            val retryPolicy = RetryPolicy.getDefault().let {
                if (gatt is MultiLinkSupport && gatt.isEnabled()) {
                    RetryPolicy.getNone()
                } else {
                    it
                }
            }

            val manager = GfdiDevice.openStreams(
                inputStream,
                outputStream,
                macAddress,
                config,
                guidMismatchCheck,
                retryPolicy
            )
            // The handshake counts as completed only if the session exists and yields a profile
            // after the device is attached.
            session?.let {
                it.attachDevice(manager)
                it.getProfile()?.let { profile ->
                    HandshakeBroadcaster.notifyHandshakeCompleted(profile)
                }
            }
        } catch (e: QuariLixNotAllowedException) {
            logger.warn("Device started Garmin Auth while bonded. Attempting to reset connection")
            // Turns notifications off and reruns startCommunication from the start, reopening both
            // streams.
            restartConnection(macAddress)
        } catch (t: Throwable) {
            logger.error("Failed to create GfdiDevice", t)
            // Catches any other throwable from building the policy, opening the device or
            // attaching it.
            HandshakeBroadcaster.notifyHandshakeFailure(macAddress,"Failed to create GfdiDevice")
        }

    }


    private suspend fun restartConnection(macAddress: String) {
        try {
            toggleNotifications(3, false)
        } catch (e: Exception) {
            logger.error("Failed to disable notifications on retry", e)
            HandshakeBroadcaster.notifyHandshakeFailure(macAddress, "Failed to disable notifications on retry")
            return
        }

        startCommunication(macAddress)
    }

    /**
     * Makes up to retries attempts. With retries = 3 the loop runs i = 3, 2 and 1, leaving 2, 1
     * and 0 retries. A failure when 0 remain is rethrown. If retries is 0 the loop never runs and
     * the method returns without touching notifications.
     */
    private suspend fun toggleNotifications(retries: Int, enable: Boolean) {
        val status = if (enable) "enabled" else "disabled"
        val toggle = if (enable) "on" else "off"

        for (i in retries downTo 1) {
            val remaining = i - 1
            logger.trace("Turning $toggle notifications. Remaining retries: $remaining")

            val future = gatt.setNotificationEnabled(service, readChar, enable)
            try {
                future.await()
                logger.debug("Notification successfully $status")
                break
            } catch (e: BleCommunicationException) {
                logger.trace("Caught exception turning $toggle notifications", e)
                // A gattStatus of Int.MIN_VALUE ends the retries at once, even if attempts remain.
                // Exceptions other than BleCommunicationException are not caught here and
                // propagate on the first attempt.
                if (remaining == 0 || e.gattStatus == Int.MIN_VALUE) {
                    throw e
                } else {
                    continue
                }
            }
        }
    }

    companion object
}
