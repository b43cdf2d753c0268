/*
 * Exposes a boolean flow built on a flow of per-unit navigation state maps. Each map passes
 * through NavigationSessionInProgressCollector and becomes one true or false value.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.NavigationDeviceState
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NavigationSessionInProgressFlow(
    private val upstream: Flow<Map<UnitId, NavigationDeviceState>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call to collect starts its own upstream collection, and nothing is cached between
        // collectors.
        upstream.collect(
            NavigationSessionInProgressCollector(collector),
        )
    }
}
