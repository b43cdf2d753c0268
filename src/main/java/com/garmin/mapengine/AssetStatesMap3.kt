/*
 * Adapts a flow of line display settings into StateUpdateSettings operations; the source is
 * collected only when this flow is, and anew on each collect.
 */
package com.garmin.mapengine

import app.map.LineDisplaySettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AssetStatesMap3(
    private val source: Flow<LineDisplaySettings>,
) : Flow<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateSettings> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateSettings>) {
        source.collect(AssetStatesMap3Collector(collector))
    }
}
