/*
 * Carries out Wi-Fi setup on a device: scanning, storing and verifying, and updating access
 * points. storeAccessPoint and scanAccessPoints create a fresh NotificationChannel, send a request
 * through smartProtobufSender, then suspend until sendNotification hands over the device's event
 * or 20 seconds pass. The channel field is their shared state: it is set before the request and
 * cleared after the wait. When no usable notification arrives, each falls back to a direct request
 * whose response is read with getSuccessValue. updateAccessPoint chains into storeAccessPoint when
 * the updated access point's status is missing.
 */
package com.garmin.explore.deviceinteraction.wifi

import app.explore.di.ExploreServiceApi
import app.explore.di.getSuccessValue
import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint
import app.inreach.model.WifiSetupAgent
import app.inreach.model.WifiSetupEvent
import app.wifisetup.WifiSetupNotification
import app.wifisetup.WifiSetupService
import app.wifisetup.toGcsLocationType
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.devicedefs.smart.WifiSetupModel.ConnectionStatus
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * A null value means neither the scan notification nor the fallback request produced a list.
 */
typealias ScannedWifiAccessPointResult = List<ScannedAccessPoint>?

typealias WifiAccessPointResult = StoredAccessPoint?

/**
 * An implementation of the [WifiSetupService].
 */
class WiFiSetupManagerImpl(
        private val smartProtobufSender: ExploreServiceApi,
): WifiSetupService {

    // Non-null only while storeAccessPoint or scanAccessPoints is waiting. Notifications that
    // arrive at other times are dropped by the safe calls in sendNotification.
    private var channel: NotificationChannel? = null

    /**
     * Hands notifications from the device over to the request that is waiting for them.
     */
    inner class NotificationChannel(private val channel: Channel<WifiSetupNotification> = Channel()) {
        /**
         * The default Channel() has no buffer, so this suspends the caller of sendNotification
         * until a waiting await takes the notification.
         */
        suspend fun deliver(notification: WifiSetupNotification) {
            channel.send(notification)
        }

        suspend fun await(): WifiSetupNotification {
            // After 20,000 ms this throws TimeoutCancellationException. Both waiting callers catch
            // it and treat it as "no reply".
            return withTimeout(20_000) {
                channel.receive()
            }
        }
    }

    override suspend fun sendNotification(unitId: UnitId, notification: WifiSetupEvent) {
        // Only scan-complete and verification-status events are forwarded; every other event is
        // ignored.
        when (notification) {
            is WifiSetupEvent.AccessPointScanCompleteNotification -> {
                val wifiDeviceScanResult = notification.wifiSetupDevice
                val scanResults = wifiDeviceScanResult.scannedAccessPoints
                channel?.deliver(
                        WifiSetupNotification.ScanCompleteNotification(scanResults)
                )
            }

            is WifiSetupEvent.ConnectionVerificationStatusNotification -> {
                channel?.deliver(
                        WifiSetupNotification.VerifyConnectionCompleteNotification(
                                notification.wifiSetupDevice
                        )
                )
            }

            else -> Unit
        }
    }

    /**
     * Asks the device to verify the connection to the given access point and waits for the result.
     * Returns the matching stored access point, or asks the device for its verification status if no result arrived.
     */
    override suspend fun storeAccessPoint(
            unitId: UnitId,
            accessPoint: StoredAccessPoint,
    ): WifiAccessPointResult? = withContext(Dispatchers.Main.immediate) {
        // Set before the request is sent, so a reply that arrives right away already has a channel
        // to be delivered into.
        channel = NotificationChannel()

        smartProtobufSender.notifyVerifyConnection(
                unitId,
                WifiSetupEvent.VerifyConnectionNotification(
                        createSetupAgent(accessPoint)
                )
        )

        // A timeout becomes null, which sends control to the fallback request below.
        val notification = try {
            channel?.await()
        } catch (e: TimeoutCancellationException) {
            null
        }
        // Cleared so later device events are no longer delivered into a channel nobody reads.
        channel = null

        // A notification of the other kind, such as a scan result, casts to null and is handled
        // like a timeout.
        val completeNotification = (notification as? WifiSetupNotification.VerifyConnectionCompleteNotification)
        val wifiAccessPoint = completeNotification?.wifiSetupDevice

        return@withContext  if (wifiAccessPoint != null) {
            // SSIDs are compared case-insensitively, so "HomeNet" matches "homenet". If nothing
            // matches, the result is null and no fallback runs.
            wifiAccessPoint.storedAccessPoints?.firstOrNull {
                it.ssid.equals(accessPoint.ssid, ignoreCase = true)
            }
        } else {
            // Used only when no verification notification arrived in time.
            sendVerifyConnectionRequest(unitId, accessPoint)
        }
    }

    /**
     * Sends the Wi-Fi setup agent to the device in an update access point request.
     * Returns whether the request succeeded.
     */
    override suspend fun sendWifiSetupAgent(
            unitId: UnitId,
            wifiSetupAgent: WifiSetupAgent,
    ): Boolean = withContext(Dispatchers.Main.immediate) {
        val wifiDevice = smartProtobufSender.updateAccessPoint(
                unitId,
                WifiSetupEvent.UpdateAccessPointRequest(wifiSetupAgent)
        ).getSuccessValue()

        // The request counts as successful whenever getSuccessValue yields a non-null value,
        // whatever its contents.
        return@withContext wifiDevice != null
    }

    /**
     * Send request to scan WIFI access points via the device. Returns the scanned access points,
     * or those from the stored access points request if no scan result arrived.
     */
    override suspend fun scanAccessPoints(
            unitId: UnitId,
    ): ScannedWifiAccessPointResult = withContext(Dispatchers.Main.immediate) {
        channel = NotificationChannel()

        // The scan result comes back asynchronously as an AccessPointScanCompleteNotification,
        // which sendNotification delivers to the channel awaited next.
        smartProtobufSender.connectWifi(unitId, WifiSetupEvent.ConnectionRequest)
        val notification = try {
            channel?.await()
        } catch (e: TimeoutCancellationException) {
            null
        }

        val scanResults = (notification as? WifiSetupNotification.ScanCompleteNotification)?.scanResult

        channel = null

        // If the wait timed out or brought the wrong notification, the scanned list is taken from
        // getConnectionStatus instead. That list may also be null.
        val scannedAccessPoints = scanResults ?: getConnectionStatus(unitId)?.wifiSetupDevice?.scannedAccessPoints

        return@withContext scannedAccessPoints
    }

    /**
     * Updates the access point with the given setup agent and returns the matching stored access point.
     * If its connection status is missing or unknown, the connection is verified on the device instead.
     */
    override suspend fun updateAccessPoint(
            unitId: UnitId,
            accessPoint: StoredAccessPoint,
            wifiSetupAgent: WifiSetupAgent,
    ): WifiAccessPointResult = withContext(Dispatchers.Main.immediate) {
        val updateResponse = smartProtobufSender.updateAccessPoint(
                unitId,
                WifiSetupEvent.UpdateAccessPointRequest(
                        wifiSetupAgent = wifiSetupAgent
                )
        ).getSuccessValue()

        val storedAccessPoint = updateResponse?.wifiSetupDevice?.storedAccessPoints?.firstOrNull {
            it.ssid.equals(accessPoint.ssid, ignoreCase = true)
        }

        // A failed update, or no access point with a matching SSID, also falls through to
        // storeAccessPoint.
        return@withContext if(storedAccessPoint != null) {
            storedAccessPoint.let {
                // A found access point whose status is Unknown or null is re-verified through
                // storeAccessPoint. Any other status is returned as is.
                if (it.connectionStatus == ConnectionStatus.Unknown || it.connectionStatus == null) {
                    storeAccessPoint(unitId, accessPoint)
                } else {
                    it
                }
            }
        } else {
            storeAccessPoint(unitId, accessPoint)
        }
    }

    /**
     * Requests the access points stored on the device.
     */
    override suspend fun getConnectionStatus(unitId: UnitId): WifiSetupEvent.StoredAccessPointResponse? = withContext(Dispatchers.Main.immediate) {
        // Sends a ScanRequest and returns the response unchanged, or null when getSuccessValue
        // gives nothing.
        val response = smartProtobufSender.scanAccessPoints(
                unitId,
                WifiSetupEvent.ScanRequest
        ).getSuccessValue()

        return@withContext response
    }

    private fun createSetupAgent(accessPoint: StoredAccessPoint): WifiSetupAgent {
        // The agent carries just this one access point. Its location type comes from the active
        // account's environment and is null when there is no active account.
        val wifiDevice = WifiSetupAgent(
                null,
                listOf(accessPoint),
                null,
                AuthenticationHelper.getActiveAccount()?.environment?.toGcsLocationType()
        )
        return wifiDevice
    }

    private suspend fun sendVerifyConnectionRequest(
            unitId: UnitId,
            accessPoint: StoredAccessPoint,
    ): WifiAccessPointResult = withContext(Dispatchers.Main.immediate) {
        // The device is sent a CancelRequest through verifyConnection. The stored access point
        // with a matching SSID is then looked up in the response.
        val verifyResponse = smartProtobufSender.verifyConnection(
                unitId,
                WifiSetupEvent.CancelRequest
        ).getSuccessValue()

        val completeNotification = verifyResponse?.wifiSetupDevice

        return@withContext completeNotification?.let { wifiSetupDevice ->
            wifiSetupDevice.storedAccessPoints?.find {
                it.ssid.equals(accessPoint.ssid, ignoreCase = true)
            }
        }
    }
}
