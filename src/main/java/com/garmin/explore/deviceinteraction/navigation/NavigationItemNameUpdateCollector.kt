/*
 * Turns each incoming pair of unit id and name into a navigation name update sync action, then
 * emits that action on the manager's operation channel.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.SyncAction
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

class NavigationItemNameUpdateCollector(
    private val navigationManagerImpl: NavigationManagerImpl,
) : FlowCollector<Pair<UnitId, String>> {
    override suspend fun emit(value: Pair<UnitId, String>) {
        val (unitId, name) = value
        navigationManagerImpl.operationChannel.emit(
            SyncAction.UpdateNavigationName(unitId, name),
        )
    }
}
