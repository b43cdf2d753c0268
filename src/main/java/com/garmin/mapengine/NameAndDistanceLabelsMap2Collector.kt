/*
 * Casts each value to an AssetUpdate, wraps it as an asset update change and forwards it
 * downstream; null or any other type makes the cast throw.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class NameAndDistanceLabelsMap2Collector(
    private val collector: FlowCollector<LanviMexOverlayViewModel.LanviMexChange>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val emitted =
            LanviMexOverlayViewModel.LanviMexChange.AssetUpdateChange(value as LanviMexOverlayViewModel.AssetUpdate)
        collector.emit(emitted)
    }
}
