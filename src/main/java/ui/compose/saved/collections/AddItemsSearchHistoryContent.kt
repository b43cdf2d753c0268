/*
 * Fills an Add Items lazy list with the recent search queries only, each row followed by a
 * divider, without checking the show-recent flag.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.lazy.LazyListScope
import ui.compose.search.SearchResultItemModel
import ui.compose.search.SearchState
import ui.compose.util.ListItemDivider

/**
 * Renders the search history items in the Add Items LazyColumn.
 */
internal class AddItemsSearchHistoryContent(
    private val searchState: SearchState,
    private val onSearchHistoryClick: (String) -> Unit
): LazyListInvoker {

    override fun invoke(lazyListScope: LazyListScope) {
        populateLazyColumn(lazyListScope)
    }

    private fun populateLazyColumn(lazyColumn: LazyListScope) {
        val items = searchState.recentSearchItems

        // An empty history adds no rows, and a tapped row passes its query string to
        // onSearchHistoryClick.
        lazyColumn.items(
            count = items.size,
        ) { index ->
            SearchResultItemModel(
                query = items[index],
                onSearchClick = onSearchHistoryClick,
            )
            ListItemDivider()
        }
    }
}
