/*
 * Filters each event list before passing it downstream, keeping the remaining events in their
 * order.
 */
package com.garmin.mapengine

import app.asset.RealtimeLanviMexEvent
import kotlinx.coroutines.flow.FlowCollector

class RealtimeEventsMap1Collector(
    private val downstream: FlowCollector<List<RealtimeLanviMexEvent>>,
) : FlowCollector<List<RealtimeLanviMexEvent>> {
    /**
     * Drops an event if either coordinate is exactly -180.0, so [(10, -180.0), (10, 20)] emits
     * [(10, 20)]; a list emptied this way is still emitted.
     */
    override suspend fun emit(value: List<RealtimeLanviMexEvent>) {
        // -180.0 marks an event without a usable position
        downstream.emit(
            value
                .filterNot { it.latitude == -180.0 }
                .filterNot { it.longitude == -180.0 },
        )
    }
}
