/*
 * Reducer that writes the starting banner visibility from an action into the state's showHelp
 * field.
 */
package ui.lineedit

import app.courseedit.LineEditAction

internal class StartingBannerUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {
    override fun invoke(state: LineEditState): LineEditState {
        // LearnMoreTooltipUpdate writes the same showHelp field, so whichever update runs last
        // decides its value.
        return state.copy(
            showHelp = (event as LineEditAction.UpdateStartingBannerVisibility)
                .startingBannerVisible
        )
    }
}
