/*
 * Adapts an untyped source flow into line-head annotation actions by wrapping each downstream
 * collector in a converting collector at collection time.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LineHeadAnnotationsMap1(
    private val source: Flow<Any?>,
) : Flow<LanviMexOverlayViewModel.LineHeadAnnotationAction> {
    override suspend fun collect(collector: FlowCollector<LanviMexOverlayViewModel.LineHeadAnnotationAction>) {
        source.collect(LineHeadAnnotationsMap1Collector(collector))
    }
}
