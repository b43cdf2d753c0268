/*
 * Presents an upstream flow of asset states as a flow of RealTimeEventUpdate values. Each collect
 * call collects the upstream anew through a new filtering collector, so states with no events
 * produce nothing downstream.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PersistentLinesRealtimeEventMapNotNull1(
    private val upstream: Flow<LanviMexOverlayViewModel.AssetState>
) : Flow<LanviMexOverlayViewModel.LanviMexUpdate.RealTimeEventUpdate> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate.RealTimeEventUpdate>) {
        val downstream = PersistentLinesRealtimeEventMapNotNull1Collector<LanviMexOverlayViewModel.AssetState>(collector)
        upstream.collect(downstream)
    }
}
