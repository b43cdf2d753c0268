/*
 * Builds asset label settings from each display-settings value and emits them as a settings
 * change, with both labels turned off while the filter is ShowAsset.
 */
package com.garmin.mapengine

import app.map.LineDisplaySettings
import kotlinx.coroutines.flow.FlowCollector

class NameAndDistanceLabelsMap1Collector(
    private val collector: FlowCollector<LanviMexOverlayViewModel.LanviMexChange.SettingsChange>,
    private val model: LanviMexOverlayViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The value must be LineDisplaySettings: any other type or null makes the cast throw, and
        // nothing is emitted.
        val lineDisplaySettings = value as LineDisplaySettings
        // The filter is read again on every emission, so ShowAsset overrides the incoming flags:
        // showNames = true still gives showName = false.
        val labelSettings = if (model.getFilter() is LanviMexOverlayLifecycleObserver.Companion.ShowAsset) {
            LanviMexOverlayViewModel.AssetLabelSettings(
                showName = false,
                showDistance = false,
            )
        } else {
            // For any other filter, both flags are copied unchanged from the display settings.
            LanviMexOverlayViewModel.AssetLabelSettings(
                showName = lineDisplaySettings.showNames,
                showDistance = lineDisplaySettings.showDistances,
            )
        }
        val emittedValue = LanviMexOverlayViewModel.LanviMexChange.SettingsChange(labelSettings)
        collector.emit(emittedValue)
    }
}
