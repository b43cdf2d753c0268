/*
 * Read-only view of one device unit's capabilities, the record type that ThreadRepository streams,
 * loads and saves.
 */
package app.db.inreach

import com.garmin.explore.devicedefs.smart.Capabilities
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.devicedefs.smart.SpecialAddress
import device.unit.UnitId

interface DeviceCapabilityProvider {
    val unitId: UnitId
    /**
     * These raw UInt values sit alongside the typed capability sets below.
     */
    val inReachCapabilitiesFlow: UInt
    val messagingCapabilitiesFlow: UInt
    val addressCapabilitiesFlow: UInt
    val inReachCapabilities: Set<Capabilities.InReachCapability>
    val messagingCapabilities: Set<MessagingCapability>
    val addressCapabilities: Set<Capabilities.AddressCapability>
    val specialAddressCapabilities: Set<SpecialAddress>
    /**
     * These may be null, since saveCapabilities copies the Capabilities values through without
     * defaults.
     */
    val maxCasualMessageSize: UInt?
    val maxEmergencyMessageSize: UInt?
    val maxBinaryMessageSize: UInt?
}
