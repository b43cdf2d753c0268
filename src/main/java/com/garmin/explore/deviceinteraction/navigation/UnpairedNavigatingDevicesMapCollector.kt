/*
 * Sends the key set of each navigation state map downstream and drops the state values, so an
 * empty map gives an empty set.
 */
package com.garmin.explore.deviceinteraction.navigation

import app.sync.action.NavigationDeviceState
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

class UnpairedNavigatingDevicesMapCollector(
    private val collector: FlowCollector<Set<UnitId>>,
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        collector.emit(value.keys)
    }
}
