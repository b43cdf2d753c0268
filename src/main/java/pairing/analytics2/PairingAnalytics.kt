/*
 * Reports device pairing results to the analytics tracker. A pairing callback turns a device or
 * device-info record, plus an optional exception, into a success or error event. The DTO helpers
 * work out the Bluetooth type from the record's MAC address. The public senders stop early when no
 * tracker host is set. The delegate versions build the unit info and then an Event with client,
 * network and truncated error details. No state is kept between calls apart from the logger.
 */
package pairing.analytics2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import analytics2.AnalyticsEnvironment
import analytics4.EventTracker
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.lib.garminmobileanalytics.BleType
import com.garmin.android.lib.garminmobileanalytics.OmtAnalytics
import com.garmin.android.lib.garminmobileanalytics.ResultType
import com.garmin.android.lib.garminmobileanalytics.dto.ClientInfo
import com.garmin.android.lib.garminmobileanalytics.dto.ErrorInfo
import com.garmin.android.lib.garminmobileanalytics.dto.Event
import com.garmin.android.lib.garminmobileanalytics.dto.UnitInfo
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.devices.PairableDevice
import pairing.analytics.PairingAnalyticError
import pairing.analytics.PairingCallback
import pairing3.PairingInitializer
import org.slf4j.LoggerFactory

object PairingAnalytics {

    private val LOGGER = LoggerFactory.getLogger("PAIR-OMT#Analytics")

    /**
     * Class used to forward the pairing analytics events to the analytics delegate.
     */
    open class PairingAnalyticsListener : PairingCallback {
        // Reports success when the exception is null and an error otherwise. A passed device takes
        // precedence over the record, and with neither only a warning is logged. Any exception
        // thrown while reporting is caught and logged, so the caller never sees it.
        override fun onPairingFailed(
            device: PairableDevice?,
            deviceInfoDTO: DeviceInfoDTO?,
            exception: PairingException?
        ) {
            try {
                val pairableDevice: PairableDevice? = when {
                    device != null -> device
                    deviceInfoDTO != null -> DeviceInfoPairableDevice(deviceInfoDTO)
                    else -> null
                }
                if (pairableDevice != null) {
                    // -1 marks an unknown version. The unit info later sends an empty version
                    // string for it, as for any value of 0 or less.
                    val softwareVersion =
                        if (deviceInfoDTO != null) deviceInfoDTO.softwareVersion else -1

                    // An ID of 0 or less counts as unset and is replaced by the record's unit ID.
                    // Without a record, the same value is written back.
                    if (pairableDevice.deviceId <= 0L) {
                        pairableDevice.deviceId =
                            if (deviceInfoDTO != null) deviceInfoDTO.unitId else pairableDevice.deviceId
                    }
                    if (exception == null) {
                        sendPairingSuccessForDto(pairableDevice, softwareVersion, deviceInfoDTO)
                    } else {
                        sendPairingErrorForDto(
                            pairableDevice, softwareVersion, deviceInfoDTO, exception
                        )
                    }
                } else {
                    LOGGER.warn("sendPairingAnalytic: Tried to send pairing analytic without device")
                }
            } catch (e: Exception) {
                LOGGER.warn("sendPairingAnalytic: Failed to send pairing analytic", e)
            }
        }
    }

    /**
     * Shortens the four text fields in place using the library's truncation and returns the same
     * object, or null for null input.
     */
    fun ErrorInfo?.scrubErrorInfo(): ErrorInfo? {
        this?.apply {
            errorMessage = OmtAnalytics.truncateMessage(errorMessage)
            errorGroupName = OmtAnalytics.truncateMessage(errorGroupName)
            errorStackTrace = OmtAnalytics.truncateMessage(errorStackTrace)
            errorType = OmtAnalytics.truncateMessage(errorType)
        }
        return this
    }

    /**
     * Returns the BleType for the given MAC address.
     */
    fun getBleTypeForMac(
        macAddress: String,
        adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    ): BleType {
        // Returns NONE when there is no adapter. Returns BONDING when the address exactly matches
        // a bonded device's address, with case included. Returns AUTH otherwise, including when
        // nothing is bonded.
        if (adapter != null) {
            val pairedDevices: Set<BluetoothDevice>? = adapter.bondedDevices

            if (!pairedDevices.isNullOrEmpty()) {
                pairedDevices.forEach {
                    if (!TextUtils.isEmpty(it.address) && it.address == macAddress) {
                        return BleType.BONDING
                    }
                }
            }
            return BleType.AUTH
        } else return BleType.NONE
    }

    /**
     * Helper function for sending an event to analytics
     *
     * @param eventType          The type of event
     * @param resultType         SUCCESS/FAILURE/ABANDON/ABORT
     * @param bleType            BONDING/AUTH/NONE
     * @param unitInfo           The UnitInfo associated with this event
     * @param connectionDuration Optional Long representing the time it takes to connect to the unit
     * @param errorInfo          Optional ErrorInfo for failed events
     */
    fun sendAnalyticsEvent(
        eventType: AnalyticEventType,
        resultType: ResultType,
        bleType: BleType,
        unitInfo: UnitInfo,
        connectionDuration: Long?,
        errorInfo: ErrorInfo?,
    ) {
        // With no tracker host set, the event is dropped silently.
        val analyticsHost: AnalyticsEnvironment =
            EventTracker.host ?: return

        sendAnalyticsEventWithDelegate(
            analyticsHost,
            eventType,
            resultType,
            bleType,
            unitInfo,
            connectionDuration,
            errorInfo
        )
    }

    /**
     * The lint suppression covers the active-network query, which needs the network-state
     * permission.
     */
    @SuppressLint("MissingPermission")
    fun sendAnalyticsEventWithDelegate(
        delegate: AnalyticsEnvironment,
        eventType: AnalyticEventType,
        resultType: ResultType,
        bleType: BleType,
        unitInfo: UnitInfo,
        connectionDuration: Long? = null,
        errorInfo: ErrorInfo? = null,
    ) {
        // The delegate supplies only the client info and the background flag; the event itself
        // still goes through the shared tracker.
        val config = delegate.config

        val clientInfo =
            with(
                config
            ) { ClientInfo(deviceGuid, applicationInfo, operatingSystemInfo) }

        val connectivityManager =
            PairingInitializer.dataCallback.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        // With no active network, the status is UNKNOWN and the type and subtype are empty
        // strings.
        val status = activeNetworkInfo?.state?.name ?: NetworkInfo.State.UNKNOWN.name
        val type = activeNetworkInfo?.typeName ?: ""
        val subType = activeNetworkInfo?.subtypeName ?: ""

        val networkInfo =
            com.garmin.android.lib.garminmobileanalytics.dto.NetworkInfo(status, type, subType)

        val result1 = resultType.jsonValue
        val authType = bleType.jsonValue
        // An event counts as background when the delegate has analytics disabled.
        val isBackground = !delegate.isAnalyticsEnabled

        // The duration argument is stored as the event's connection start. Error info is truncated
        // before it is attached, and the event is stamped with the current wall-clock time.
        val event = Event(
            unitInfo,
            clientInfo,
            result1,
            authType,
            isBackground,
            networkInfo,
            errorInfo.scrubErrorInfo(),
            connectionStart = connectionDuration
        )

        EventTracker.track(eventType, event, System.currentTimeMillis(), false)
    }

    fun sendPairingErrorWithDelegate(
        delegate: AnalyticsEnvironment,
        device: PairableDevice,
        deviceSoftwareVersion: Int,
        bleType: BleType,
        pairingException: PairingException,
    ) {
        LOGGER.debug("sendPairingAnalyticsError - " + pairingException.failure)
        // Only an aborted setup is reported as ABORT; every other failure type becomes FAILURE.
        val resultType =
            when (pairingException.failure) {
                SetupFailureType.ABORTED -> ResultType.ABORT
                else -> ResultType.FAILURE
            }
        val info = PairingAnalyticError.fromPairingException(pairingException)

        // This is null when the exception yields no error details, and in that case the event
        // carries no error info.
        val errInfo: ErrorInfo? =
            info?.run {
                ErrorInfo(
                    errorGroupName,
                    errorType,
                    errorMessage,
                    errorStackTrace
                )
            }

        // Null names and product numbers become empty strings. A version is sent only when it is
        // positive, so 42 gives "42" and -1 gives an empty string.
        val unitInfo = UnitInfo(
            device.deviceId,
            device.deviceName.orEmpty(),
            device.productNumberText.orEmpty(),
            if (deviceSoftwareVersion > 0) deviceSoftwareVersion.toString() else ""
        )

        sendAnalyticsEventWithDelegate(
            delegate,
            AnalyticEventType.GARMIN_DEVICE_PAIRING,
            resultType,
            bleType,
            unitInfo,
            errorInfo = errInfo,
        )
    }

    fun sendPairingSuccessWithDelegate(
        delegate: AnalyticsEnvironment,
        device: PairableDevice,
        deviceSoftwareVersion: Int,
        bleType: BleType,
    ) {
        // Built the same way as for errors, but the event has no error info.
        val unitInfo = UnitInfo(
            device.deviceId,
            device.deviceName.orEmpty(),
            device.productNumberText.orEmpty(),
            if (deviceSoftwareVersion > 0) deviceSoftwareVersion.toString() else ""
        )

        sendAnalyticsEventWithDelegate(
            delegate,
            AnalyticEventType.GARMIN_DEVICE_PAIRING,
            ResultType.SUCCESS,
            bleType,
            unitInfo
        )
    }

    fun sendPairingError(
        device: PairableDevice,
        targetSoftwareVersion: Int,
        bleType: BleType,
        pairingException: PairingException
    ) {
        // Without a tracker host nothing is sent, and no error details are built.
        val analyticsHost: AnalyticsEnvironment =
            EventTracker.host ?: return

        sendPairingErrorWithDelegate(
            analyticsHost,
            device, targetSoftwareVersion, bleType, pairingException
        )
    }

    fun sendPairingErrorForDto(
        device: PairableDevice,
        softwareVersion: Int,
        deviceInfoDTO: DeviceInfoDTO?,
        pairingException: PairingException,
    ) {

        // Without a record or MAC address the type is NONE; otherwise it comes from the
        // bonded-device check.
        val bleAuthType: BleType =
            deviceInfoDTO?.macAddress?.let {
                getBleTypeForMac(
                    it
                )
            } ?: BleType.NONE
        sendPairingError(device, softwareVersion, bleAuthType, pairingException)
    }

    fun sendPairingSuccess(
        device: PairableDevice,
        targetSoftwareVersion: Int,
        bleType: BleType
    ) {
        LOGGER.debug("sendPairingAnalyticsSuccess")
        // The debug line above is logged even when no host is set and nothing is sent.
        val analyticsHost: AnalyticsEnvironment =
            EventTracker.host ?: return

        sendPairingSuccessWithDelegate(analyticsHost, device, targetSoftwareVersion, bleType)
    }

    fun sendPairingSuccessForDto(
        device: PairableDevice,
        softwareVersion: Int,
        deviceInfoDTO: DeviceInfoDTO?,
    ) {

        val bleAuthType: BleType =
            deviceInfoDTO?.macAddress?.let {
                getBleTypeForMac(
                    it
                )
            } ?: BleType.NONE
        sendPairingSuccess(device, softwareVersion, bleAuthType)
    }
}
