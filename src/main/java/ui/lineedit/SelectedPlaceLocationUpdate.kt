/*
 * Reducer that copies LineEditState with selectedPlacePoint set from an
 * UpdateSelectedPlaceLocation event's point via toParcelable.
 */
package ui.lineedit

import app.courseedit.LineEditAction
import geo3.toParcelable

/**
 * Applies [LineEditAction.UpdateSelectedPlaceLocation] event to state.
 */
class SelectedPlaceLocationUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        event as LineEditAction.UpdateSelectedPlaceLocation
        // A null point passes through the safe call as null, which clears selectedPlacePoint.
        return state.copy(
            selectedPlacePoint = event.point?.toParcelable()
        )
    }
}
