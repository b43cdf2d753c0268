/*
 * Adapts a flow of AssetState values into StateUpdateRealtime operations; the source is collected
 * only when this flow is, and anew on each collect.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssetStatesMap2(
    private val source: Flow<LanviMexOverlayViewModel.AssetState>,
) : Flow<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateRealtime> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateRealtime>) {
        source.collect(AssetStatesMap2Collector(collector))
    }
}
