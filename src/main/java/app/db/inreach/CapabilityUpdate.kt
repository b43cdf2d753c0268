/*
 * Persists a device's reported capabilities through ThreadRepository by turning a Capabilities
 * object into a DbCapabilityImpl record and passing it to saveThread, which accepts a
 * DeviceCapabilityProvider.
 */
package app.db.inreach

import com.garmin.explore.devicedefs.smart.Capabilities
import device.unit.UnitId

/**
 * Any null capability set is stored as an empty set, while the three size limits are copied as
 * they are, null included.
 */
internal suspend fun ThreadRepository.saveCapabilities(unitId: UnitId, capabilities: Capabilities) {
    saveThread(
        DbCapabilityImpl.create(
            unitId = unitId,
            inReachCapabilities = capabilities.inReachCapabilities ?: emptySet(),
            messagingCapabilities = capabilities.messagingCapabilities ?: emptySet(),
            addressCapabilities = capabilities.addressCapabilities ?: emptySet(),
            specialAddressCapabilities = capabilities.specialAddressCapabilities ?: emptySet(),
            maxCasualMessageSize = capabilities.maxCasualMessageSize,
            maxEmergencyMessageSize = capabilities.maxEmergencyMessageSize,
            maxBinaryMessageSize = capabilities.maxBinaryMessageSize,
        )
    )
}
