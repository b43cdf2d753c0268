/*
 * Wraps an upstream flow so that each collect call collects it again through a fresh
 * LocationFilterEmitter, and the downstream collector sees only WaypointIcon.Hidden events.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LocationFilteredFlow(
    private val upstream: Flow<OneShotValue<WaypointIcon>>
) : Flow<OneShotValue<WaypointIcon>>
{
    override suspend fun collect(
        collector: FlowCollector<OneShotValue<WaypointIcon>>
    ) {
        val emitter = LocationFilterEmitter(collector)
        upstream.collect(emitter)
    }
}
