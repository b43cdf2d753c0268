/*
 * Declares the server operations pairing relies on, each reporting through a ServerCallback and
 * most returning a handle for cancelling. fetchDeviceToken and registerDeviceKeys have defaults
 * that report a null result at once and return no handle. removeDevice wraps a unit id in
 * PairingDeviceId and forwards to removeDeviceByData. ServerDeviceData derives its unit id and MAC
 * address from an optional DeviceInfoDTO.
 */
package pairing3

import device.registration.DeviceRegistrationDTO
import com.garmin.device.pairing.devices.PairableDevice
import org.json.JSONObject
import pairing2.PairingDeviceId
import pairing5.Cancelable
import pairingtask.RemovalResult
import pairingtask.RegistrationCancelable
import pairing5.RegistrationResult
import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Represents the interface for handling Server requests and responses for a decoupled pairing server.
 */
interface PairingServerDelegate {
    fun fetchServerToken(callback: ServerCallback<String?>)
    /**
     * The null result is delivered synchronously before returning, and nothing is reported when
     * callback is null.
     */
    fun fetchDeviceToken(deviceData: ServerDeviceData, callback: ServerCallback<String?>?): Cancelable? {
        callback?.onResult(null)
        return null
    }

    fun registerDeviceKeys( deviceData: ServerDeviceData,
        deviceCapabilities: String,
        isBle: Boolean,
        encryptionDiversifier: String?,
        rand: String?,
        longTermKey: String?,
        callback: ServerCallback<JSONObject?>
    ): Cancelable? {
        // The default ignores every key and capability argument.
        callback.onResult(null)
        return null
    }

    fun fetchDeviceProfile(unitId: Long?,
        productNumber: String,
        deviceApplicationKey: String?,
        callback: ServerCallback<PairableDevice?>
    ): Cancelable?

    fun fetchDeviceCapabilities(
        deviceData: ServerDeviceData,
        callback: ServerCallback<DeviceRegistrationDTO>
    ): Cancelable?

    fun syncDeviceSettings(
        deviceData: ServerDeviceData,
        callback: ServerCallback<RegistrationResult>
    ): Cancelable

    fun removeDeviceByData(
        deviceData: ServerDeviceData,
        isPrimaryUser: Boolean,
        callback: ServerCallback<RemovalResult>?
    ): RegistrationCancelable?

    fun removeDevice(deviceUnitId: Long,
        isPrimaryUser: Boolean = true,
        callback: ServerCallback<RemovalResult>? = null
    ): RegistrationCancelable? {
        // Defaults are isPrimaryUser true and no callback, and PairingDeviceId must satisfy
        // ServerDeviceData to be passed here.
        return removeDeviceByData(PairingDeviceId(deviceUnitId), isPrimaryUser, callback)
    }

    interface ServerDeviceData {
        val deviceInfo: DeviceInfoDTO?
        val unitId: Long get() = deviceInfo?.unitId?: -1
        val macAddress: String? get() = deviceInfo?.macAddress
        /**
         * This is null unless an implementation overrides it.
         */
        val deviceKey: ByteArray? get() = null
    }

    /** Callback for Server Results */
    interface ServerCallback<T> {
        /**
         * Result upon success of the server operation
         *
         * @param result server result
         */
        fun onResult(result: T)

        /**
         * Results upon failure of the server operation
         *
         * @param throwable Throwable/Exception that caused the failure
         */
        fun onFailure(throwable: Throwable)
    }
}
