/*
 * Reducer that copies LineEditState, setting isAboveCorrectZoomLevel from the invalidZoomLevel
 * flag of an UpdateInvalidZoomLevel event.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.UpdateInvalidZoomLevel] event to state.
 */
class InvalidZoomLevelUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(
            isAboveCorrectZoomLevel =
            (event as LineEditAction.UpdateInvalidZoomLevel).invalidZoomLevel
        )
    }
}
