/*
 * Maps a saved-tab more-menu action to a WaypointEvent and hands it to the view model as the
 * selected click. The waypoint's uuid, name and center point are read from the ui state captured
 * when this object was built, so a later state is not seen.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointDetailsUiState
import app.fragments.WaypointEvent
import geo3.CoordinateHelpers
import ui.compose.saved.SavedTabMoreAction

internal class HandleMoreAction (private val viewModel: WaypointDetailsViewModel,
                                 private val uiState: WaypointDetailsUiState) {
    fun handleMoreAction(action: SavedTabMoreAction) {
        // Only DELETE, SHARE and EDIT_COORDINATES produce an event; every other action is ignored.
        when (action) {
            SavedTabMoreAction.DELETE -> viewModel.setSelectedClick(WaypointEvent.Delete)
            SavedTabMoreAction.SHARE -> viewModel.setSelectedClick(WaypointEvent.Share(uiState.uuid,uiState.name))
            SavedTabMoreAction.EDIT_COORDINATES -> {
                viewModel.setSelectedClick(
                    WaypointEvent.SolleZo(
                        CoordinateHelpers.toParcelable(uiState.centerPoint)))
            }
            else -> {}
        }
    }
}
