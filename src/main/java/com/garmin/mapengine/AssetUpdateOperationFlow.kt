/*
 * Turns a flow of AssetUpdate values into a flow of AssetUpdateOperation values by running the
 * upstream through AssetUpdateOperationCollector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssetUpdateOperationFlow(
    private val upstream: Flow<LanviMexOverlayViewModel.AssetUpdate>,
) : Flow<LanviMexOverlayViewModel.Operation.AssetUpdateOperation> {
    /**
     * Each call collects the upstream again and emits one operation per update, in the same order.
     */
    override suspend fun collect(
        collector: FlowCollector<LanviMexOverlayViewModel.Operation.AssetUpdateOperation>,
    ) = upstream.collect(
        collector = AssetUpdateOperationCollector(
            downstream = collector,
        )
    )
}
