package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationDeviceState

/**
 * Emits the entry of [unitId] from each received map, skipping maps without it.
 */
internal class UnitFilterCollector(
    private val collector: FlowCollector<Pair<UnitId, NavigationDeviceState>>,
    private val unitId: UnitId
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        // Map keys are unique, so at most one entry matches; a map without unitId produces no
        // emission at all.
        value.toList().firstOrNull { it.first == unitId }?.let {
            collector.emit(it)
        }
    }
}
