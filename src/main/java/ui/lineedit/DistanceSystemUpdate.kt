/*
 * Reducer that copies LineEditState with distanceSystem taken from an UpdateUnitsSettings event,
 * while the other fields keep their values.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.UpdateUnitsSettings] event to state.
 */
class DistanceSystemUpdate(
    private val event: LineEditAction,
    ) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(
            distanceSystem = (event as LineEditAction.UpdateUnitsSettings).distanceSystem
        )
    }
}
