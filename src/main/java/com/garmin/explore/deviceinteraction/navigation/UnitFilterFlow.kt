/*
 * Narrows a flow of unit-state maps to the entry for one unit; maps lacking that unit emit
 * nothing, so collectors may receive no values.
 */
package com.garmin.explore.deviceinteraction.navigation

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.sync.action.NavigationDeviceState

internal class UnitFilterFlow(
    private val upstream: Flow<Map<UnitId, NavigationDeviceState>>,
    private val unitId: UnitId
) : Flow<Pair<UnitId, NavigationDeviceState>> {
    override suspend fun collect(collector: FlowCollector<Pair<UnitId, NavigationDeviceState>>) {
        upstream.collect(UnitFilterCollector(collector, unitId))
    }
}
