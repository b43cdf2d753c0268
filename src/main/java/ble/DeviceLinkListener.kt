package ble

import com.garmin.device.ble.ConnectionCallback
import com.garmin.device.datatypes.DeviceProfile

/**
 * Implementations also receive ConnectionCallback's callbacks, because this interface extends it.
 */
interface DeviceLinkListener : ConnectionCallback {
    fun supportsProfile(profile: DeviceProfile): Boolean

    /**
     * Request a device config value.
     *
     * @param key The key for the config value.
     * @param onResponseComplete called on completion of the request.
     */
    fun requestDeviceConfig(key: String, onResponseComplete: () -> Unit)
}
