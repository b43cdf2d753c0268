/*
 * Wraps a flow of unit-id sets. Each collect passes the downstream collector into a fresh
 * StoppedNavigatingDevicesCollector and then collects the source through it.
 */
package ui.navigationv2.util

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StoppedNavigatingDevicesFlow(private val source: Flow<Set<UnitId>>) : Flow<Set<UnitId>> {

    override suspend fun collect(collector: FlowCollector<Set<UnitId>>) {
        source.collect(
            StoppedNavigatingDevicesCollector(
                collector
            )
        )
    }
}
