/*
 * Turns each value of an untyped source flow into a label settings change, passing the view model
 * on so its filter is checked for every value.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NameAndDistanceLabelsMap1(
    private val source: Flow<Any?>,
    private val model: LanviMexOverlayViewModel,
) : Flow<LanviMexOverlayViewModel.LanviMexChange.SettingsChange> {
    override suspend fun collect(
        collector: FlowCollector<LanviMexOverlayViewModel.LanviMexChange.SettingsChange>,
    ) {
        source.collect(NameAndDistanceLabelsMap1Collector(collector, model))
    }
}
