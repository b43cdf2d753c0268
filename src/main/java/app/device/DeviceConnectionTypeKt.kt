package app.device

import com.garmin.explore.devicedefs.pairing.DeviceConnectionType

/**
 * Returns the DeviceConnectionType whose Mobile-Core string equals the given string, or null if the given
 * string doesn't correlate to any DeviceConnectionType.
 */
fun DeviceConnectionType.Companion.parseDeviceConnectionType(s: String?): DeviceConnectionType? {
    enumValues<DeviceConnectionType>().forEach {
        if (it.mobileCoreString() == s) {
            return it
        }
    }
    return null
}

/**
 * parseDeviceConnectionType matches against these strings, so each must stay distinct for a value
 * to parse back.
 */
fun DeviceConnectionType.mobileCoreString(): String = when (this) {
    DeviceConnectionType.BLE -> "ble"
    DeviceConnectionType.BTC -> "btc"
}
