/*
 * Maps each received unit-to-state map to its entry count, so a map with three units emits 3
 * downstream.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationDeviceState

internal class NavigatingDeviceCountCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        collector.emit(value.size)
    }
}
