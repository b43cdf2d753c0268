/*
 * Exposes sets of unit ids and sync state as streams, mixing RxJava Observables with coroutine
 * Flows, so each consumer needs the matching library.
 */
package device.model

import device.unit.UnitId
import devicelink.ConnectionState
import kotlinx.coroutines.flow.Flow
import io.reactivex.Observable

interface DeviceStateSource {
    val pairedUnitIdsFlow: Observable<Set<UnitId>>
    val connectedUnitIdsFlow: Observable<Set<UnitId>>
    val devicesStateFlow: Flow<Set<UnitId>>
    val syncStateFlow: Observable<ConnectionState>
    val registeredUnitIdsFlow: Flow<Set<UnitId>>
}
