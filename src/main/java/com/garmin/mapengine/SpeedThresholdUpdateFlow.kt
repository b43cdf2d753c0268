/*
 * Turns a flow of LineDisplaySettings into a flow of speed threshold operations by running the
 * upstream through SpeedThresholdUpdateCollector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.map.LineDisplaySettings

class SpeedThresholdUpdateFlow(
    private val upstream: Flow<LineDisplaySettings>,
) : Flow<LanviMexOverlayViewModel.Operation.OperationSpeedThresholdUpdate> {
    /**
     * Every settings value yields one update, even when the threshold has not changed, because
     * nothing here filters out repeats.
     */
    override suspend fun collect(
        collector: FlowCollector<LanviMexOverlayViewModel.Operation.OperationSpeedThresholdUpdate>,
    ) = upstream.collect(
        collector = SpeedThresholdUpdateCollector(
            downstream = collector,
        )
    )
}
