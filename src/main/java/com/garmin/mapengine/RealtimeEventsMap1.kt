/*
 * Adapts a flow of realtime event lists through a collector that filters each list; the source is
 * collected only when this flow is collected.
 */
package com.garmin.mapengine

import app.asset.RealtimeLanviMexEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RealtimeEventsMap1(
    private val source: Flow<List<RealtimeLanviMexEvent>>,
) : Flow<List<RealtimeLanviMexEvent>> {
    override suspend fun collect(collector: FlowCollector<List<RealtimeLanviMexEvent>>) {
        source.collect(
            RealtimeEventsMap1Collector(collector),
        )
    }
}
