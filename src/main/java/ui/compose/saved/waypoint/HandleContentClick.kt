/*
 * Passes every WaypointEvent it receives straight to the view model's setSelectedClick,
 * unfiltered.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointEvent

internal class HandleContentClick(private val viewModel: WaypointDetailsViewModel) {
    fun handleClick(click: WaypointEvent) {
        viewModel.setSelectedClick(click)
    }
}
