/*
 * Passes downstream only the showStatus flag of each LineDisplaySettings, wrapped in
 * StateUpdateSettings; other settings fields are dropped, and one emission follows each input.
 */
package com.garmin.mapengine

import app.map.LineDisplaySettings
import kotlinx.coroutines.flow.FlowCollector

class AssetStatesMap3Collector(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.AnnotationOperation.StateUpdateSettings>,
) : FlowCollector<LineDisplaySettings> {
    override suspend fun emit(value: LineDisplaySettings) {
        downstream.emit(LanviMexOverlayViewModel.AnnotationOperation.StateUpdateSettings(value.showStatus))
    }
}
