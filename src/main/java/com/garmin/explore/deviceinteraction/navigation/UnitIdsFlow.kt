/*
 * Exposes a flow of unit-state maps as a flow of unit ID sets, wrapping each collector in
 * UnitIdsCollector on every collect call.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationDeviceState

internal class UnitIdsFlow(
    private val upstream: Flow<Map<UnitId, NavigationDeviceState>>
) : Flow<Set<UnitId>> {
    override suspend fun collect(collector: FlowCollector<Set<UnitId>>) {
        upstream.collect(UnitIdsCollector(collector))
    }
}
