/*
 * Wraps each value it receives in an AssetChange update and passes it to the downstream collector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector

class RealtimeAssetChangeCollector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate2.AssetChange>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(
        LanviMexOverlayViewModel.LanviMexUpdate2.AssetChange(
            assetUpdate = value as LanviMexOverlayViewModel.AssetUpdate,
        )
    )
}
