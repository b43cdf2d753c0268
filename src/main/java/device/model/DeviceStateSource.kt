package device.model

import device.unit.UnitId
import devicelink.ConnectionState
import kotlinx.coroutines.flow.Flow
import rs.q_2

/**
 * Sets of unit IDs and the sync state; DeviceManager extends this interface.
 */
interface DeviceStateSource {
    val pairedUnitIdsFlow: q_2<Set<UnitId>>
    val connectedUnitIdsFlow: q_2<Set<UnitId>>
    val devicesStateFlow: Flow<Set<UnitId>>
    val syncStateFlow: q_2<ConnectionState>
    val registeredUnitIdsFlow: Flow<Set<UnitId>>
}
