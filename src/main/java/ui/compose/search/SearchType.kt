/*
 * Kinds of search screen, chosen by SearchState.searchType.
 */
package ui.compose.search

enum class SearchType {
    InitialResults,
    RecentSearch,
    Results,
    NoResults;
}
