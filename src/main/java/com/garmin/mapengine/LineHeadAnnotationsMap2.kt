/*
 * Adapts an untyped source flow into line-head annotation actions, converting each value to a
 * realtime action through a wrapping collector.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LineHeadAnnotationsMap2(private val source: Flow<Any?>) :
    Flow<LanviMexOverlayViewModel.LineHeadAnnotationAction> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LineHeadAnnotationAction>) {
        source.collect(LineHeadAnnotationsMap2Collector(collector))
    }
}
