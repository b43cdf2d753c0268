/*
 * Turns a flow of AssetUpdate values into a flow of AssetChange updates by running the upstream
 * through RealtimeAssetChangeCollector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RealtimeAssetChangeFlow(
    private val upstream: Flow<LanviMexOverlayViewModel.AssetUpdate>,
) : Flow<LanviMexOverlayViewModel.LanviMexUpdate2.AssetChange> {
    /**
     * Each call collects the upstream again and emits one change per update, in the same order.
     */
    override suspend fun collect(
        collector: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate2.AssetChange>,
    ) = upstream.collect(
        collector = RealtimeAssetChangeCollector(
            downstream = collector,
        )
    )
}
