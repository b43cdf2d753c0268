/*
 * Forwards only the key set of each received unit-state map, so downstream sees which units are
 * present, not their states.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationDeviceState

internal class UnitIdsCollector(
    private val collector: FlowCollector<Set<UnitId>>
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        collector.emit( value.keys)
    }
}
