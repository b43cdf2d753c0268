package ui.lineedit

import app.courseedit.LineEditAction

internal class RoutingModeUpdate(
    private val event: LineEditAction,
    private val viewModel: LineEditSharedViewModel,
) : (LineEditState) -> LineEditState {
    override fun invoke(state: LineEditState): LineEditState {
        // Any other action throws here, and the fallback reads the view model's current state,
        // which may differ from the state passed in.
        val eventMode = (event as LineEditAction.UpdateRoutingMode).routingMode
        // Without a mode in the event, fall back to the one derived from the current state.
        val newMode = eventMode ?: viewModel.stateFlow.value.oppositeRoutingMode

        return state.copy(routingMode = newMode)
    }
}
