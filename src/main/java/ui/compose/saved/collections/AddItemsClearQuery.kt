/*
 * Resets the shared search state to an empty query and turns the recent-items view back on.
 */
package ui.compose.saved.collections

import androidx.compose.ui.text.input.TextFieldValue
import ui.compose.search.SearchState

class AddItemsClearQuery(private val searchState: SearchState) {

    fun clearQuery() {
        searchState.apply {
            query = TextFieldValue("")
            shouldShowRecentItems = true
        }
    }

}
