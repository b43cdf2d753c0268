package ui.compose.saved.waypoint

import app.fragments.WaypointEvent

internal class NotifyClick(private val onClick: (WaypointEvent) -> Unit) {
    /**
     * Every click is reported as WaypointEvent.Cancel (the editor, opened on the notes), whatever was tapped.
     */
    fun notifyClick() {
        onClick(WaypointEvent.Cancel)
    }
}
