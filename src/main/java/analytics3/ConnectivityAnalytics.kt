/*
 * Turns connect, connect-failure and disconnect callbacks into connectivity analytics events. A
 * successful connection stores the device's DeviceInfoDTO by MAC address. Later failure and
 * disconnect callbacks only report if they find that stored entry. sendAnalytics picks a BLE type
 * for the device and sends the event, or drops it silently. The constructor flags decide whether
 * non-BLE devices and timeout failures are dropped.
 */
package analytics3

import android.bluetooth.BluetoothAdapter
import app.legacy.connection.ConnectionFailureEvent
import app.legacy.connection.DeviceConnectedEvent
import app.legacy.connection.DisconnectionEvent
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.lib.garminmobileanalytics.BleType
import com.garmin.android.lib.garminmobileanalytics.ResultType
import com.garmin.android.lib.garminmobileanalytics.dto.ErrorInfo
import com.garmin.android.lib.garminmobileanalytics.dto.UnitInfo
import com.garmin.device.pairing.devices.DeviceInfoDTO
import java.util.concurrent.ConcurrentHashMap
import org.slf4j.LoggerFactory
import pairing.analytics2.PairingAnalytics
import pairing3.PairingCallbacks

class ConnectivityAnalytics(val bleOnly: Boolean, val excludeTimeouts: Boolean) : PairingCallbacks {

    /**
     * Concurrent map because callbacks may arrive on different threads. This class overwrites
     * entries on each connection and does not remove them.
     */
    private val devicesByMac = ConcurrentHashMap<String, DeviceInfoDTO>()

    fun sendAnalytics(
        deviceInfo: DeviceInfoDTO,
        analyticEventType: AnalyticEventType,
        resultType: ResultType,
        errorInfo: ErrorInfo? = null,
        totalTimeTaken: Long? = null
    ) {
        // Without a default Bluetooth adapter, nothing is sent.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        // Trace of the cases: connectionType 1 looks up the type for the MAC, and a null result
        // ends the call. Type 2 with a dual connection yields null, which also ends it. Any other
        // device is dropped when bleOnly is set, and otherwise reports BleType.NONE.
        val bleType = when {
            deviceInfo.connectionType == 1 -> PairingAnalytics.getBleTypeForMac(
                deviceInfo.macAddress,
                bluetoothAdapter
            )
            deviceInfo.connectionType == 2 && deviceInfo.isDualBluetoothConnection -> null
            else -> if (bleOnly) return else BleType.NONE
        } ?: return
        val unitInfo = UnitInfo(deviceInfo.unitId, deviceInfo.deviceName, "${deviceInfo.productNumber}", "${deviceInfo.softwareVersion}")
        LOGGER.debug(
            "Sending Connectivity Analytics for event : $analyticEventType " +
                    "with resultType: $resultType for macAddress: ${deviceInfo.macAddress}, error: ${errorInfo?.errorType}"
        )
        PairingAnalytics.sendAnalyticsEvent(analyticEventType, resultType, bleType, unitInfo, totalTimeTaken, errorInfo)
    }

    override fun onDeviceConnected(connectionResult: DeviceConnectedEvent) {
        val info = DeviceInfoDTO(connectionResult.profile)
        // Stores or replaces the device info first, so later failure and disconnect events for
        // this MAC can be reported.
        devicesByMac[connectionResult.profile.macAddress] = info
        sendAnalytics(info, AnalyticEventType.GARMIN_DEVICE_HANDSHAKE, ResultType.SUCCESS)
    }

    override fun onDeviceConnectingFailure(failureEvent: ConnectionFailureEvent) {
        val info = devicesByMac[failureEvent.macAddress] ?: return
        // Timeouts report ABORT, or nothing at all when excludeTimeouts is set. Every other
        // failure reports FAILURE.
        val resultType = if (failureEvent.isTimeout) {
            if (excludeTimeouts) return else ResultType.ABORT
        } else ResultType.FAILURE
        // The failure code's name fills the first two fields, and the last two are left empty.
        val errorInfo = ErrorInfo(failureEvent.failureCode.name, failureEvent.failureCode.name, "", "")
        sendAnalytics(info, AnalyticEventType.GARMIN_DEVICE_HANDSHAKE, resultType, errorInfo)
    }

    override fun onDeviceDisconnected(disconnectionEvent: DisconnectionEvent) {
        val info = devicesByMac[disconnectionEvent.profile.macAddress] ?: return
        // The disconnect event carries the connection's duration in milliseconds as the total time
        // taken.
        sendAnalytics(
            info,
            AnalyticEventType.GARMIN_DEVICE_DISCONNECT,
            ResultType.SUCCESS,
            totalTimeTaken = disconnectionEvent.connectionDurationMillis
        )
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger("PAIR-OMT#ConnectivityAnalytics")
    }
}
