/*
 * Reducer that copies LineEditState with operationState replaced by the one carried in an
 * UpdateOperationState event.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.UpdateOperationState] event to state.
 */
class OperationStateUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(
            operationState = (event as LineEditAction.UpdateOperationState).operationState
        )
    }
}
