/*
 * Reducer that sets showHelp to true and keeps every other field unchanged.
 */
package ui.lineedit

internal object LearnMoreTooltipUpdate : (LineEditState) -> LineEditState {
    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(showHelp = true)
    }
}
