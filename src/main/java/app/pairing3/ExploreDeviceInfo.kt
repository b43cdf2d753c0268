/*
 * Immutable value record of a device's identity, addresses and capabilities, implementing the
 * messaging DeviceInfo interface. Equality compares all ten properties, and hashCode folds the
 * same ten in the same order, so equal instances always hash alike; bluetoothLimitation defaults
 * to 0 when not given.
 */
package app.pairing3

import gfdi.messaging.DeviceInfo

class ExploreDeviceInfo(
    override val bleMacAddress: String?,
    override val bluetoothLimitation: Int = 0,
    override val btcMacAddress: String?,
    override val configurationFlags: Set<Int>,
    override val connectionId: String,
    override val deviceName: String,
    override val isDualBluetoothConnection: Boolean,
    override val productNumber: Int,
    override val softwareVersion: Int,
    override val unitId: Long,
) : DeviceInfo {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this type check matches only ExploreDeviceInfo instances.
        if (other !is ExploreDeviceInfo) return false

        if (bleMacAddress != other.bleMacAddress) return false
        if (bluetoothLimitation != other.bluetoothLimitation) return false
        if (btcMacAddress != other.btcMacAddress) return false
        // Set equality ignores order, so {1, 2} and {2, 1} match, and the hash of a set does not
        // depend on order either.
        if (configurationFlags != other.configurationFlags) return false
        if (connectionId != other.connectionId) return false
        if (deviceName != other.deviceName) return false
        if (isDualBluetoothConnection != other.isDualBluetoothConnection) return false
        if (productNumber != other.productNumber) return false
        if (softwareVersion != other.softwareVersion) return false
        if (unitId != other.unitId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null address hashes to 0, so a missing bleMacAddress or btcMacAddress does not throw.
        var result = bleMacAddress.hashCode()
        result = 31 * result + bluetoothLimitation
        result = 31 * result + btcMacAddress.hashCode()
        result = 31 * result + configurationFlags.hashCode()
        result = 31 * result + connectionId.hashCode()
        result = 31 * result + deviceName.hashCode()
        // Each step multiplies by 31 and adds the next field; for example, a running result of 2
        // with the flag set becomes 63.
        result = 31 * result + (if (isDualBluetoothConnection) 1 else 0)
        result = 31 * result + productNumber.hashCode()
        result = 31 * result + softwareVersion.hashCode()
        result = 31 * result + unitId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExploreDeviceInfo(bleMacAddress=" + bleMacAddress +
            ", bluetoothLimitation=" + bluetoothLimitation +
            ", btcMacAddress=" + btcMacAddress +
            ", configurationFlags=" + configurationFlags +
            ", connectionId=" + connectionId +
            ", deviceName=" + deviceName +
            ", isDualBluetoothConnection=" + isDualBluetoothConnection +
            ", productNumber=" + productNumber +
            ", softwareVersion=" + softwareVersion +
            ", unitId=" + unitId + ")"
    }

}
