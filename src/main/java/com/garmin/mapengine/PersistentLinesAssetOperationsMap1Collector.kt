/*
 * Wraps each upstream value in an AssetOperationUpdate and forwards it downstream, one output per
 * input, in arrival order.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

internal class PersistentLinesAssetOperationsMap1Collector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate.AssetOperationUpdate>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not an AssetUpdate.
        val assetUpdate = value as LanviMexOverlayViewModel.AssetUpdate
        val result = LanviMexOverlayViewModel.LanviMexUpdate.AssetOperationUpdate(assetUpdate)
        downstream.emit(result)
    }
}
