/*
 * Presents an upstream flow of asset states as LineAttributesUpdate values. Each collect call
 * collects the upstream anew through a new wrapping collector, one output per state.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RealtimeLineSegmentsMap1(
    private val upstream: Flow<LanviMexOverlayViewModel.AssetState>
) : Flow<LanviMexOverlayViewModel.LineAttributesChange.LineAttributesUpdate> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LineAttributesChange.LineAttributesUpdate>) {
        val downstream = RealtimeLineSegmentsMap1Collector<LanviMexOverlayViewModel.AssetState>(collector)
        upstream.collect(downstream)
    }
}
