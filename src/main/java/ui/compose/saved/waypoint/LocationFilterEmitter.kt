/*
 * Passes downstream only the one-shot values whose content equals WaypointIcon.Hidden and drops
 * every other value, reading content rather than calling take().
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import kotlinx.coroutines.flow.FlowCollector

internal class LocationFilterEmitter(
    private val collector: FlowCollector<OneShotValue<WaypointIcon>>
) : FlowCollector<OneShotValue<WaypointIcon>>
{
    override suspend fun emit(value: OneShotValue<WaypointIcon>) {
        if (value.content == WaypointIcon.Hidden) {
            collector.emit(value)
        }
    }
}
