/*
 * Stores each edited query value in the shared search state.
 */
package ui.compose.saved.collections

import androidx.compose.ui.text.input.TextFieldValue
import ui.compose.search.SearchState

class AddItemsSearchQueryChange(private val searchState: SearchState) {

    fun onQueryChanged(it: TextFieldValue) {
        // Only a change in text turns recent items back on; a cursor or selection move alone
        // leaves the flag as it is.
        if (searchState.query.text != it.text) searchState.shouldShowRecentItems = true
        searchState.query = it
    }

}
