/*
 * Exposes a flow of unit-state maps as a flow of entry counts, and each collect starts a fresh
 * upstream collection through NavigatingDeviceCountCollector.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationDeviceState

internal class NavigatingDeviceCountFlow(
    private val upstream: Flow<Map<UnitId, NavigationDeviceState>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(NavigatingDeviceCountCollector(collector))
    }
}
