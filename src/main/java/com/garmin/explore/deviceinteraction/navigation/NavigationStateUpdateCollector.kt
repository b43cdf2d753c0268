/*
 * Forwards every per-unit navigation state map it receives to the manager's navigationsState,
 * unchanged and in arrival order.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.NavigationDeviceState
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

class NavigationStateUpdateCollector(
    private val navigationManagerImpl: NavigationManagerImpl,
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        navigationManagerImpl.navigationsState.emit(value)
    }
}
