/*
 * Presents an upstream flow of asset updates as a flow of AssetOperationUpdate values. Each
 * collect call builds a fresh mapping collector and collects the upstream anew through it.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PersistentLinesAssetOperationsMap1(
    private val upstream: Flow<LanviMexOverlayViewModel.AssetUpdate>
) : Flow<LanviMexOverlayViewModel.LanviMexUpdate.AssetOperationUpdate> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate.AssetOperationUpdate>) {
        val downstream = PersistentLinesAssetOperationsMap1Collector<LanviMexOverlayViewModel.AssetUpdate>(collector)
        upstream.collect(downstream)
    }
}
