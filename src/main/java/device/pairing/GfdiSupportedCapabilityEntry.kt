/*
 * Value type pairing a unit id with its set of supported GFDI capabilities. Equality and hashing
 * use both fields, so two entries compare by content.
 */
package device.pairing

import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import device.unit.UnitId

class GfdiSupportedCapabilityEntry(
    val unitId: UnitId,
    val supportedCapabilities: Set<GfdiSupportedCapability>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GfdiSupportedCapabilityEntry) return false

        if (unitId != other.unitId) return false
        if (supportedCapabilities != other.supportedCapabilities) return false

        return true
    }

    override fun hashCode(): Int {
        var result = unitId.hashCode()
        // Set equality and Set hashCode both ignore order, so the same capabilities in any order
        // give equal entries with equal hashes.
        result = 31 * result + supportedCapabilities.hashCode()
        return result
    }

    override fun toString(): String {
        return "GfdiSupportedCapabilityEntry(unitId=$unitId, supportedCapabilities=$supportedCapabilities)"
    }

}
