/*
 * Wraps a library DiscoveredDevice as a DiscoveryDevice, forwarding each identity and signal
 * property to it and adding the OS bond state and a creation time. The factory turns a raw scan
 * result into an instance, or returns null when the library returns null for that result.
 */
package app.pairing3

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.garmin.device.discovery.DiscoveredDevice
import discovery.DiscoveryDevice

class ExploreDiscoveredDevice(
    val discoveredDevice: DiscoveredDevice,
    val isOsBonded: Boolean,
    val timestamp: Long,
) : DiscoveryDevice {
    override val bluetoothDevice: BluetoothDevice
        get() = discoveredDevice.bluetoothDevice

    override val friendlyName: String
        get() = discoveredDevice.friendlyName
    override val macAddress: String
        get() = discoveredDevice.macAddress
    override val productNumber: String
        get() = discoveredDevice.productNumber
    override val unitId: Long?
        get() = discoveredDevice.unitId
    override val modelType: String?
        get() = discoveredDevice.modelType
    /**
     * Null when no signal strength is known; DeviceModel.BluetoothLe treats such an entry as
     * expired.
     */
    override val rssi: Int?
        get() = discoveredDevice.rssi

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality includes timestamp, so two wrappers of the same device made at different times
        // are not equal.
        if (other !is ExploreDiscoveredDevice) return false
        if (discoveredDevice != other.discoveredDevice) return false
        if (isOsBonded != other.isOsBonded) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = discoveredDevice.hashCode()
        result = 31 * result + (if (isOsBonded) 1 else 0)
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExploreDiscoveredDevice(discoveredDevice=" + discoveredDevice +
            ", isOsBonded=" + isOsBonded +
            ", timestamp=" + timestamp + ")"
    }

    companion object Factory {

        fun createFromScanResult(scanResult: ScanResult?, isOsBonded: ((String) -> String)?): ExploreDiscoveredDevice? {
            // The second argument goes to the library unchanged; the bond flag stored below is
            // read from the device's bond state at this moment.
            DiscoveredDevice.fromScanResult(scanResult, isOsBonded)?.run {
                return ExploreDiscoveredDevice(
                    discoveredDevice = this,
                    isOsBonded = bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED,
                    timestamp = System.currentTimeMillis()
                )
            }

            return null
        }
    }
}
