/*
 * Wraps each incoming AssetUpdate in a StateUpdateAssets operation and passes it downstream, so
 * every upstream emission yields exactly one downstream emission.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class AssetStatesMap1Collector(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateAssets>,
) : FlowCollector<LanviMexOverlayViewModel.AssetUpdate> {
    override suspend fun emit(value: LanviMexOverlayViewModel.AssetUpdate) {
        downstream.emit(LanviMexOverlayViewModel.AnnotationOperation.StateUpdateAssets(value))
    }
}
