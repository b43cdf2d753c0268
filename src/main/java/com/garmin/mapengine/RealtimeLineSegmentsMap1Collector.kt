/*
 * Wraps each asset state unchanged in a LineAttributesUpdate and forwards it downstream in arrival
 * order.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

internal class RealtimeLineSegmentsMap1Collector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LineAttributesChange.LineAttributesUpdate>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not an AssetState.
        val assetState = value as LanviMexOverlayViewModel.AssetState
        val result = LanviMexOverlayViewModel.LineAttributesChange.LineAttributesUpdate(assetState)
        downstream.emit(result)
    }
}
