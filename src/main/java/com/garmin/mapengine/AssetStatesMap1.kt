/*
 * Adapts a flow of AssetUpdate values into StateUpdateAssets operations; the source is collected
 * only when this flow is, and anew on each collect.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssetStatesMap1(
    private val source: Flow<LanviMexOverlayViewModel.AssetUpdate>,
) : Flow<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateAssets> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateAssets>) {
        source.collect(AssetStatesMap1Collector(collector))
    }
}
