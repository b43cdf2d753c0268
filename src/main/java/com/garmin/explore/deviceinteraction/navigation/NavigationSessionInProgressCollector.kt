/*
 * Reduces each per-unit navigation state map to one boolean, which is true when at least one unit
 * has a state.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.NavigationDeviceState
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

class NavigationSessionInProgressCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        // An empty map emits false, and every map sent again emits its boolean again.
        collector.emit(value.isNotEmpty())
    }
}
