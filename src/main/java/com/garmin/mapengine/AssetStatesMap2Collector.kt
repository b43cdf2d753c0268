/*
 * Wraps each incoming AssetState in a StateUpdateRealtime operation and passes it downstream, one
 * emission out for every emission in, in order.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class AssetStatesMap2Collector(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateRealtime>,
) : FlowCollector<LanviMexOverlayViewModel.AssetState> {
    override suspend fun emit(value: LanviMexOverlayViewModel.AssetState) {
        downstream.emit(LanviMexOverlayViewModel.AnnotationOperation.StateUpdateRealtime(value))
    }
}
