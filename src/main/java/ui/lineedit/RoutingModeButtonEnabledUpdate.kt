/*
 * Reducer that copies the routing-mode button's enabled flag from an action into the state.
 */
package ui.lineedit

import app.courseedit.LineEditAction

internal class RoutingModeButtonEnabledUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {
    override fun invoke(state: LineEditState): LineEditState {
        // The cast throws ClassCastException for any action other than
        // UpdateRoutingModeButtonEnabledState.
        return state.copy(
            isRoutingModeButtonEnabled = (event as LineEditAction.UpdateRoutingModeButtonEnabledState)
                .enabled
        )
    }
}
