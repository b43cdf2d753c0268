/*
 * Passes a selected search-history entry straight through to the given callback.
 */
package ui.compose.saved.collections

class AddItemsSearchHistoryClick(
    private val onSearchHistoryClick: (String) -> Unit
) {

    fun onSearchHistorySelected(it: String) {
        onSearchHistoryClick(it)
    }

}
