/*
 * Adapts a SyncStatus flow into unit-id/navigation-line pairs. It collects the source through a
 * new SyncingNavigationLineCollector wrapping each downstream collector.
 */
package ui.navigationv2.util

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.library.sync.SyncStatus

class SyncingNavigationLineFlow(private val source: Flow<SyncStatus>) : Flow<Pair<UnitId, Boolean>> {

    override suspend fun collect(collector: FlowCollector<Pair<UnitId, Boolean>>) {
        source.collect(SyncingNavigationLineCollector(collector))
    }
}
