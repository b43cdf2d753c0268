/*
 * Wraps each value it receives in an AssetUpdateOperation and passes it to the downstream
 * collector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class AssetUpdateOperationCollector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.Operation.AssetUpdateOperation>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(
        LanviMexOverlayViewModel.Operation.AssetUpdateOperation(
            update = value as LanviMexOverlayViewModel.AssetUpdate,
        )
    )
}
