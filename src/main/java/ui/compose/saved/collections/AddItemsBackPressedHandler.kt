/*
 * Serves as a plain function object for Back in the Add Items view. It hands Back to the search
 * field's own handler or to a collection action.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction
import ui.compose.search.SearchState

/**
 * Handles Back events within the Add Items view.
 */
internal class AddItemsBackPressedHandler(
    private val searchState: SearchState,
    private val onSearchBackPressed: () -> Unit,
    private val onClick: (CollectionAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        onBackPressed()
    }

    private fun onBackPressed() {
        // Only focus decides the route, so an unfocused field always gets ClearSearch.
        if (searchState.isFocused) {
            onSearchBackPressed.invoke()
        } else {
            onClick.invoke(CollectionAction.ClearSearch)
        }
    }
}
