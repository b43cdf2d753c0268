/*
 * Wraps a callback so callers can emit WaypointEvent.Cancel without arguments.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointEvent

internal class CancelClickHandler(private val onClick: (WaypointEvent) -> Unit) {

    fun invokeOnClick() {
        onClick(WaypointEvent.Cancel)
    }
}
