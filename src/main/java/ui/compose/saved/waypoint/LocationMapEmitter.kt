/*
 * Unwraps each one-shot value with take() and forwards the result as a nullable icon, so a null
 * from take() still reaches the collector.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import kotlinx.coroutines.flow.FlowCollector

internal class LocationMapEmitter(
    private val collector: FlowCollector<WaypointIcon?>,
) : FlowCollector<OneShotValue<WaypointIcon>>
{
    override suspend fun emit(value: OneShotValue<WaypointIcon>) {
        val icon = value.take()
        collector.emit(icon)
    }
}
