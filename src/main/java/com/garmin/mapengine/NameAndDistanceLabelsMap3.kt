/*
 * Adapts an untyped source flow into overlay changes, converting each value to a realtime change
 * through a wrapping collector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NameAndDistanceLabelsMap3(private val source: Flow<Any?>) :
    Flow<LanviMexOverlayViewModel.LanviMexChange> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LanviMexChange>) {
        source.collect(NameAndDistanceLabelsMap3Collector(collector))
    }
}
