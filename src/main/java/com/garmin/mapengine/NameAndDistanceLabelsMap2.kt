/*
 * Adapts an untyped source flow into overlay changes, converting each value to an asset update
 * change through a wrapping collector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NameAndDistanceLabelsMap2(private val source: Flow<Any?>) :
    Flow<LanviMexOverlayViewModel.LanviMexChange> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LanviMexChange>) {
        source.collect(NameAndDistanceLabelsMap2Collector(collector))
    }
}
