package app.db.inreach

import device.unit.UnitId
import rs.q_2

/**
 * Stores DeviceCapabilityProvider values; loadThread looks one up by unit id and may return null.
 */
interface ThreadRepository {

    fun observeThreads(): q_2<List<DeviceCapabilityProvider>>
    suspend fun loadThread(unitId: UnitId): DeviceCapabilityProvider?
    suspend fun saveThread(entity: DeviceCapabilityProvider)
}
