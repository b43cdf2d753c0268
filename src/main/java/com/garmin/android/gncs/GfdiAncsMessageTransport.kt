/*
 * Connects one device's GNCS events to the injected ANCSMessageManager and sends that manager's
 * outgoing payloads back to a device. Incoming messages, media requests, subscription changes and
 * capability lists are forwarded with deviceInfo.connectionId as the key. Outgoing data source and
 * notification source payloads are sent through the device's SmartNotificationsDataHandler, which
 * is looked up in Gdi's registry by the address string. On subscribe this object passes itself to
 * the manager as the transport, so the manager's later sends come back through sendGncsDataSource
 * and sendGncsNotificationSource on this same instance.
 */
package com.garmin.android.gncs

import android.content.Context

import com.garmin.android.ancs.ANCSMessageManager
import com.garmin.android.ancs.DeviceCapability
import com.garmin.android.ancs.IANCSMessageTransport
import com.garmin.android.gncs.messages.NotificationServiceSubscriptionMessage
import com.garmin.android.gncs.mms.GNCSMediaRequest
import com.garmin.android.gncs.mms.GNCSMediaResponse
import com.garmin.android.util.GNCSCoreUtil

import app.device5.Gdi

import gfdi.messaging.DeviceInfo

import injection.Injector

/**
 * [IANCSMessageTransport] implementation that exchanges GNCS data with a device through its
 * [SmartNotificationsDataHandler].
 */
class GfdiAncsMessageTransport(
    private val appContext: Context,
    private val deviceInfo: DeviceInfo
) : SmartNotificationsDataHandler.Callback, IANCSMessageTransport {

    /**
     * Any Throwable from the manager is logged and swallowed, so a failing message does not
     * propagate back into the data handler's coroutine.
     */
    override fun onGncsMessageReceived(payload: ByteArray) {
        try {
            Injector.get(ANCSMessageManager::class.java)
                .onMessageReceived(payload, deviceInfo.connectionId)
        } catch (ex: Throwable) {
            GNCSCoreUtil.logThrowable("GfdiAncsMsgTransport.onGncsMessageReceived", ex)
        }
    }

    /**
     * Returns null when the manager throws; SmartNotificationsDataHandler then answers the device
     * with an UNKNOWN-status response instead.
     */
    override suspend fun processMediaRequest(request: GNCSMediaRequest): GNCSMediaResponse? {
        GNCSCoreUtil.logDebug("GfdiAncsMsgTransport.onGncsMessageReceived")

        return try {
            Injector.get(ANCSMessageManager::class.java)
                .processMediaRequest(request, deviceInfo.connectionId)
        } catch (ex: Throwable) {
            GNCSCoreUtil.logThrowable("GfdiAncsMsgTransport.onGncsMessageReceived", ex)
            null
        }
    }

    override fun onNotificationServiceSubscribe(request: NotificationServiceSubscriptionMessage) {
        // Only the three listed product numbers start with MODIFIED_NOTIFICATIONS_AFTER_ADDED;
        // every other product subscribes with an empty list, and the capability can still arrive
        // later through onCapabilitiesReceived.
        val capabilities = when (deviceInfo.productNumber) {
            // Products that get modified notifications after they were added
            3851, 4017, 4125 -> listOf(
                DeviceCapability.MODIFIED_NOTIFICATIONS_AFTER_ADDED
            )
            else -> emptyList()
        }

        // Passing this object makes it the transport the manager uses to send data for this
        // connection id.
        Injector.get(ANCSMessageManager::class.java)
            .subscribe(deviceInfo.connectionId, capabilities, this)
    }

    override fun onNotificationServiceUnsubscribe(request: NotificationServiceSubscriptionMessage) {
        Injector.get(ANCSMessageManager::class.java).unsubscribe(deviceInfo.connectionId)
    }

    override fun onCapabilitiesReceived(deviceCapabilities: List<DeviceCapability>) {
        GNCSCoreUtil.logDebug("GfdiAncsMsgTransport.onCapabilitiesReceived -> calling 'ANCSMessageManager.setDeviceCapabilities'...")
        Injector.get(ANCSMessageManager::class.java)
            .setDeviceCapabilities(deviceInfo.connectionId, deviceCapabilities)
    }

    /**
     * If no handler is registered for the address, the payload is dropped without a log entry.
     */
    override fun sendGncsDataSource(payload: ByteArray, deviceMacAddress: String) {
        getDataHandler(deviceMacAddress)?.let {
            GNCSCoreUtil.logDebug("GfdiAncsMsgTransport.sendGncsDataSource -> device [$deviceMacAddress], payload (${payload.obfuscatePayloadIfNeeded()})")
            it.sendGncsDataSource(payload)
        }
    }

    override fun sendGncsNotificationSource(
        payload: ByteArray,
        deviceMacAddress: String
    ) {
        getDataHandler(deviceMacAddress)?.sendGncsNotificationSource(payload)
    }

    /**
     * The lookup runs on every send, so a handler registered after this transport was built is
     * still found; a missing one yields null.
     */
    private fun getDataHandler(deviceMacAddress: String): SmartNotificationsDataHandler? {
        return Gdi.getOrCreate(appContext).registry.getCapability(
            deviceMacAddress,
            SmartNotificationsDataHandler::class.java
        )
    }
}
