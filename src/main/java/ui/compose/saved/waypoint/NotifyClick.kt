package ui.compose.saved.waypoint

import app.fragments.WaypointEvent

internal class NotifyClick(private val onClick: (WaypointEvent) -> Unit) {
    /**
     * Every click is reported as WaypointEvent.Up, whatever was tapped.
     */
    fun notifyClick() {
        onClick(WaypointEvent.Up)
    }
}
