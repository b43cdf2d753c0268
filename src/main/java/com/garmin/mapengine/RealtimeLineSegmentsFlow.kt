/*
 * Adapts a map object flow into line attribute settings; each collect restarts the source,
 * wrapping the downstream collector in RealtimeLineSegmentsCollector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RealtimeLineSegmentsFlow(private val source: Flow<MapObject>):
    Flow<LanviMexOverlayViewModel.LineAttributesChange.LineAttributesSettings> {

    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LineAttributesChange.LineAttributesSettings>) {
        source.collect(RealtimeLineSegmentsCollector(collector))
    }
}
