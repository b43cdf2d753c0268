package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.SyncAction
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

class UnpairedDeviceEventCollector(
    private val navigationManagerImpl: NavigationManagerImpl,
) : FlowCollector<List<Pair<UnitId, Boolean>>> {
    // Emits an unpaired action for every navigating unit that is no longer paired.
    override suspend fun emit(value: List<Pair<UnitId, Boolean>>) {
        // Only disconnected units (flag false) yield actions, emitted in list order:
        // [(A,false),(B,true)] emits only Unpaired(A).
        value.filter { !it.second }.map { (unitId, _) ->
            SyncAction.UnitAction.Unpaired(unitId)
        }.forEach { action ->
            navigationManagerImpl.operationChannel.emit(action)
        }
    }
}
