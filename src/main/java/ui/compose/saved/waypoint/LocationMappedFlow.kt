/*
 * Turns a flow of one-shot icon events into a flow of nullable icons by collecting the upstream
 * through a new LocationMapEmitter on each collect call.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LocationMappedFlow(
    private val upstream: Flow<OneShotValue<WaypointIcon>>
) : Flow<WaypointIcon?>
{
    override suspend fun collect(
        collector: FlowCollector<WaypointIcon?>
    ) {
        val emitter = LocationMapEmitter(collector)
        upstream.collect(emitter)
    }
}
