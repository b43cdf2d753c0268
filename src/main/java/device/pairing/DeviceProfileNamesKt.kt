package device.pairing

import com.garmin.device.datatypes.DeviceProfile

/**
 * Falls back from full name to device name to the unit id string, so it is never null.
 */
val DeviceProfile.safeDeviceFullName: String
    get() = deviceFullName ?: safeDeviceName

val DeviceProfile.safeDeviceName: String
    get() = deviceName ?: toTypedUnitId().toString()
