/*
 * Looks up known devices by MAC address or unit ID, returning their addresses and profiles, and
 * extends the capabilities registry.
 */
package app.device5

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.datatypes.capabilities.CapabilitiesRegistry

interface DeviceRegistry : CapabilitiesRegistry {
    fun isKnownDevice(macAddress: String): Boolean

    fun getDeviceAddresses(unitId: Long): Array<String>?

    fun getProfiles(unitId: Long): Array<DeviceProfile>?

    fun getProfile(macAddress: String?): DeviceProfile?
}
