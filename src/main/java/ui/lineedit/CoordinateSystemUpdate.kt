/*
 * Reducer that replaces only the map coordinate system in the state with the one carried by the
 * action.
 */
package ui.lineedit

import app.courseedit.LineEditAction

internal class CoordinateSystemUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {
    override fun invoke(state: LineEditState): LineEditState {
        // The cast throws ClassCastException unless the action is an UpdateCoordinateSystem.
        return state.copy(
            mapCoordinateSystem = (event as LineEditAction.UpdateCoordinateSystem).coordinateSystem
        )
    }
}
