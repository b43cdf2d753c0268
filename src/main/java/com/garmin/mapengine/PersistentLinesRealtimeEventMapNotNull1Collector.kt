/*
 * Reduces each asset state to an update that pairs the state's key with the time of its newest
 * event, and skips states whose event list is empty.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.FlowCollector
import units.TimeUtils
import java.util.concurrent.TimeUnit

internal class PersistentLinesRealtimeEventMapNotNull1Collector<T>(
    private val downstream: FlowCollector<LanviMexOverlayViewModel.LanviMexUpdate.RealTimeEventUpdate>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val assetState = value as LanviMexOverlayViewModel.AssetState
        // maxByOrNull yields null for an empty events list, and that null is how eventless states
        // are dropped.
        val lastEventTimestamp = assetState.events
            .maxByOrNull { it.timestamp }
            ?.timestamp
        if (lastEventTimestamp != null) {
            // timestamp.time is read as milliseconds, and toSeconds truncates, so 90,500 ms
            // becomes 90 s before the Double conversion.
            val lastEventTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(lastEventTimestamp.time)
            val lastEventTime = TimeUtils(lastEventTimeSeconds.toDouble())
            val result = LanviMexOverlayViewModel.LanviMexUpdate.RealTimeEventUpdate(assetState.key, lastEventTime)
            downstream.emit(result)
        }
    }
}
