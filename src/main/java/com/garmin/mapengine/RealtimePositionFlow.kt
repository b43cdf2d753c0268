/*
 * Turns a flow of AssetPosition lists into a flow of PositionChange updates by running the
 * upstream through RealtimePositionCollector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RealtimePositionFlow(
    private val upstream: Flow<List<AssetPosition>>,
) : Flow<LanviMexOverlayViewModel.LanviMexUpdate2.PositionChange> {
    /**
     * Each upstream list, including an empty one, becomes exactly one PositionChange.
     */
    override suspend fun collect(
        collector: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate2.PositionChange>,
    ) = upstream.collect(
        collector = RealtimePositionCollector(
            downstream = collector,
        )
    )
}
