/*
 * Pairs a unit id and MAC address with a raw capabilities byte array, and compares by the array's
 * contents rather than by its identity.
 */
package app.device

import device.unit.UnitId

class ConnectDeviceCapabilities(
    val unitId: UnitId,
    val macAddress: String,
    val capabilities: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConnectDeviceCapabilities

        if (unitId != other.unitId) return false
        if (macAddress != other.macAddress) return false
        // Arrays use identity for equals, so contentEquals is needed; two equal-content copies
        // would otherwise make instances unequal.
        if (!capabilities.contentEquals(other.capabilities)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = unitId.hashCode()
        result = 31 * result + macAddress.hashCode()
        // contentHashCode matches contentEquals above, keeping equal instances in the same hash
        // bucket.
        result = 31 * result + capabilities.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "ConnectDeviceCapabilitiesEntity(unitId=$unitId, macAddress=$macAddress, capabilities=${capabilities.contentToString()})"
    }
}
