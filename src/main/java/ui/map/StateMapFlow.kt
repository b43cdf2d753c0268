/*
 * On each collect, feeds the upstream map state flow through StateMapCollector to produce pairs of
 * allowed flag and visible region.
 */
package ui.map

import app.map2.MapPriroVexState
import app.map2.Region2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StateMapFlow(
    private val flow: Flow<MapPriroVexState>,
    private val listener: MapPriroVexGestureListener,
) : Flow<Pair<Boolean, Region2>> {

    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Region2>>) {
        flow.collect(
            StateMapCollector(collector, listener)
        )
    }
}
