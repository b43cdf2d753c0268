/*
 * Wraps each incoming value in an asset-updates action and forwards it downstream, suspending
 * until the downstream collector has accepted it.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class LineHeadAnnotationsMap1Collector(
    private val collector: FlowCollector<LanviMexOverlayViewModel.LineHeadAnnotationAction>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The value must be an AssetUpdate: null or any other type makes the cast throw before
        // anything is emitted.
        val emitted =
            LanviMexOverlayViewModel.LineHeadAnnotationAction.AssetUpdatesAction(value as LanviMexOverlayViewModel.AssetUpdate)
        collector.emit(emitted)
    }
}
