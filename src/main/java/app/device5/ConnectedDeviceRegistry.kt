package app.device5

import com.garmin.device.datatypes.DeviceProfile
import java.util.concurrent.ConcurrentHashMap

/**
 * The devices registered by MAC address, and what they offer. A device stays registered until it is unregistered
 * (on disconnect or removal); profiles and capabilities come only from devices that are connected at the time.
 */
class ConnectedDeviceRegistry : DeviceRegistry {
    private val devices = ConcurrentHashMap<String, ConnectedDevice>()

    fun findDevice(macAddress: String): ConnectedDevice? = devices[macAddress]

    /** Registers [device] under [macAddress], replacing any device registered there before. */
    fun registerDevice(macAddress: String, device: ConnectedDevice) {
        devices[macAddress] = device
    }

    fun unregister(macAddress: String) {
        devices.remove(macAddress)
    }

    override fun <T> getCapability(macAddress: String, capability: Class<T>): T? =
        devices[macAddress]?.takeIf { it.isConnected() }?.getService(capability)

    override fun isKnownDevice(macAddress: String): Boolean = devices.containsKey(macAddress)

    /** The MAC addresses of the connected devices with [unitId]; null when there are none. */
    override fun getDeviceAddresses(unitId: Long): Array<String>? =
        connectedProfiles().filter { it.second.unitId == unitId }.map { it.first }
            .takeIf { it.isNotEmpty() }?.toTypedArray()

    /** The profiles of the connected devices with [unitId]; null when there are none. */
    override fun getProfiles(unitId: Long): Array<DeviceProfile>? =
        connectedProfiles().map { it.second }.filter { it.unitId == unitId }
            .takeIf { it.isNotEmpty() }?.toTypedArray()

    override fun getProfile(macAddress: String?): DeviceProfile? =
        macAddress?.let { devices[it] }?.takeIf { it.isConnected() }?.getProfile()

    private fun connectedProfiles(): List<Pair<String, DeviceProfile>> =
        devices.entries.mapNotNull { (macAddress, device) ->
            device.takeIf { it.isConnected() }?.getProfile()?.let { macAddress to it }
        }
}
