/*
 * Holds the search bar's state as Compose snapshot state, so composables that read a field
 * recompose when it changes. It also derives which kind of search screen to show from that state.
 * Its Saver stores the state as a list, and rememberSearchState uses the Saver to restore it when
 * saved state is restored.
 */
package ui.compose.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue

class SearchState(
    query: TextFieldValue,
    isFocused: Boolean,
    recentSearchItems: List<String>,
    noResults: Boolean,
    shouldShowRecentItems: Boolean
) {
    /**
     * The full TextFieldValue keeps selection and composition, but the Saver keeps only the text,
     * so after a restore the cursor sits at position 0.
     */
    var query: TextFieldValue by mutableStateOf(query)
    var isFocused: Boolean by mutableStateOf(isFocused)
    var recentSearchItems: List<String> by mutableStateOf(recentSearchItems)
    var noResults: Boolean by mutableStateOf(noResults)
    var shouldShowRecentItems: Boolean by mutableStateOf(shouldShowRecentItems)

    // An empty query shows the initial results or, while focused, the recent searches
    val searchType: SearchType
        get() = when {
            !isFocused && query.text.isEmpty() -> { SearchType.InitialResults }
            isFocused && query.text.isEmpty() -> { SearchType.RecentSearch }
            // Reached only with non-empty text, and only when there are no recent items: noResults
            // true with two recent items still gives Results.
            noResults && recentSearchItems.isEmpty() -> { SearchType.NoResults }
            else -> { SearchType.Results }
        }

    @Suppress("UNCHECKED_CAST")
    companion object {
        /**
         * The save order fixes the indices restore reads; changing either list without the other
         * breaks the casts.
         */
        val Saver: Saver<SearchState, *> = listSaver(
            save = {
                listOf(
                    it.query.text,
                    it.isFocused,
                    it.recentSearchItems,
                    it.noResults,
                    it.shouldShowRecentItems
                )
            },
            restore = {
                SearchState(
                    query = TextFieldValue(it[0] as String),
                    isFocused = it[1] as Boolean,
                    recentSearchItems = it[2] as List<String>,
                    noResults = it[3] as Boolean,
                    shouldShowRecentItems = it[4] as Boolean
                )
            }
        )
    }
}

/**
 * The arguments seed only the first creation, because rememberSaveable has no keys and later
 * changes are ignored; noResults defaults to true, so a first non-empty query with no recent items
 * shows NoResults.
 */
@Composable
fun rememberSearchState(
    query: TextFieldValue = TextFieldValue(""),
    isFocused: Boolean = false,
    recentSearchItems: List<String> = emptyList(),
    noResults: Boolean = true,
    shouldShowRecentItems: Boolean = true
): SearchState {
    return rememberSaveable(saver = SearchState.Saver) {
        SearchState(
            query = query,
            isFocused = isFocused,
            recentSearchItems = recentSearchItems,
            noResults = noResults,
            shouldShowRecentItems = shouldShowRecentItems
        )
    }
}
