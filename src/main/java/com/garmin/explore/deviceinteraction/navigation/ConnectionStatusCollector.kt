/*
 * Fans each received list of unit and connection-flag pairs out into separate
 * UpdateConnectionStatus actions on the manager's operation channel.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.SyncAction
import kotlin.Pair

internal class ConnectionStatusCollector(
    private val manager: NavigationManagerImpl
) : FlowCollector<List<Pair<UnitId, Boolean>>> {
    override suspend fun emit(value: List<Pair<UnitId, Boolean>>) {
        // Actions are emitted one at a time in list order, and an empty list sends nothing.
        value
            .map { SyncAction.UpdateConnectionStatus(it.first, it.second) }
            .forEach { manager.operationChannel.emit(it) }
    }
}
