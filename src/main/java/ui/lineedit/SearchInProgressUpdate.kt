/*
 * Reducer that copies LineEditState with isSearchInProgress taken from the searchInProgress flag
 * of an UpdateIsSearchInProgress event.
 */
package ui.lineedit

import app.courseedit.LineEditAction

/**
 * Applies [LineEditAction.UpdateIsSearchInProgress] event to state.
 */
class SearchInProgressUpdate(
    private val event: LineEditAction,
) : (LineEditState) -> LineEditState {

    override fun invoke(state: LineEditState): LineEditState {
        return state.copy(
            isSearchInProgress = (event as LineEditAction.UpdateIsSearchInProgress).searchInProgress
        )
    }
}
