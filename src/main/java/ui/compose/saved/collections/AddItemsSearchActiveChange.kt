/*
 * Marks the shared search field as focused or unfocused from a visibility change.
 */
package ui.compose.saved.collections

import ui.compose.search.SearchState

class AddItemsSearchActiveChange(private val searchState: SearchState) {

    fun setSearchActive(isVisible: Boolean) {
        searchState.isFocused = isVisible
    }

}
