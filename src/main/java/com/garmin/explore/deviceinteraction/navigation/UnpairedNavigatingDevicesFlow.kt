/*
 * Turns a flow of per-unit navigation state maps into a flow of their key sets, by collecting
 * upstream through UnpairedNavigatingDevicesMapCollector.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.NavigationDeviceState
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UnpairedNavigatingDevicesFlow(
    private val upstream: Flow<Map<UnitId, NavigationDeviceState>>,
) : Flow<Set<UnitId>> {
    override suspend fun collect(collector: FlowCollector<Set<UnitId>>) {
        // Each collect call starts a fresh upstream collection.
        upstream
            .collect(
                UnpairedNavigatingDevicesMapCollector(collector),
            )
    }
}
