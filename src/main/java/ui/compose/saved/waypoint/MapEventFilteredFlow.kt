/*
 * Wraps an upstream flow so that each collect call collects it through a fresh
 * MapEventFilterEmitter, and every WaypointIcon.Hidden event is dropped before reaching the
 * collector.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MapEventFilteredFlow(
    private val upstream: Flow<OneShotValue<WaypointIcon>>
) : Flow<OneShotValue<WaypointIcon>>
{
    override suspend fun collect(
        collector: FlowCollector<OneShotValue<WaypointIcon>>
    ) {
        val filter = MapEventFilterEmitter(collector)
        upstream.collect(filter)
    }
}
