/*
 * Casts each value to an AssetState, wraps it as a realtime change and forwards it downstream;
 * null or any other type makes the cast throw.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class NameAndDistanceLabelsMap3Collector(
    private val collector: FlowCollector<LanviMexOverlayViewModel.LanviMexChange>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val emitted =
            LanviMexOverlayViewModel.LanviMexChange.RealtimeChange(value as LanviMexOverlayViewModel.AssetState)
        collector.emit(emitted)
    }
}
