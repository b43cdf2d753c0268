/*
 * Reducer that returns a copy of LineEditState whose routeCalculationInProgress comes from an
 * UpdateCalculationInProgress event.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.UpdateCalculationInProgress] event to state.
 */
class CalculationInProgressUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    /**
     * Any other LineEditAction subtype throws ClassCastException here, when invoked rather than
     * when constructed.
     */
    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(
            routeCalculationInProgress =
            (event as LineEditAction.UpdateCalculationInProgress).calculationInProgress
        )
    }
}
