/*
 * Reducer that copies LineEditState with lastLocation read from the location wrapped inside an
 * UpdateLastKnownLocation event's location.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.UpdateLastKnownLocation] event to state.
 */
class LastKnownLocationUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState) = state.copy(
        lastLocation = (event as LineEditAction.UpdateLastKnownLocation).location.location
    )
}
