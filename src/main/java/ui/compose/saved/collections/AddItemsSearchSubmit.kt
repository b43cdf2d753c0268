/*
 * Records a submitted query in search history, then turns off the recent-items flag in the shared
 * search state.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction
import ui.compose.search.SearchState

class AddItemsSearchSubmit(
    private val onClick: (CollectionAction) -> Unit,
    private val searchState: SearchState
) {

    fun onSearchSubmit(query: String) {
        onClick(CollectionAction.AddToSearchHistory(query))
        searchState.shouldShowRecentItems = false
    }

}
