/*
 * Reducer that copies LineEditState with pointToDelete set from an UpdateDeletePoint event's
 * point, converted by toParcelable.
 */
package ui.lineedit

import app.courseedit.LineEditAction
import geo3.toParcelable

/**
 * Applies [LineEditAction.UpdateDeletePoint] event to state.
 */
class DeletePointUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        // Smart-casts event for the rest of invoke; a null point sets pointToDelete to null.
        event as LineEditAction.UpdateDeletePoint
        return state.copy(
            pointToDelete = event.point?.toParcelable()
        )
    }
}
