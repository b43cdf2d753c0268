/*
 * Adapts an upstream flow of line display settings into SettingsUpdate values. Each collect call
 * collects the upstream anew with a new converting collector, so every settings emission yields
 * one update.
 */
package com.garmin.mapengine

import app.map.LineDisplaySettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PersistentLinesSettingsMap2(
    private val upstream: Flow<LineDisplaySettings>
) : Flow<LanviMexOverlayViewModel.LanviMexUpdate.SettingsUpdate> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate.SettingsUpdate>) {
        val downstream = PersistentLinesSettingsMap2Collector<LineDisplaySettings>(collector)
        upstream.collect(downstream)
    }
}
