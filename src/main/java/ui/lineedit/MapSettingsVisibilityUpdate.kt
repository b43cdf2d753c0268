/*
 * Reducer that copies LineEditState with isMapSettingsShown set to the shown flag of a
 * MapSettingsVisibilityChanged event.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.MapSettingsVisibilityChanged] event to state.
 */
class MapSettingsVisibilityUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(
            isMapSettingsShown = (event as LineEditAction.MapSettingsVisibilityChanged).shown
        )
    }
}
