/*
 * Fills an Add Items lazy list with up to two sections in order: recent search queries when the
 * shared search state asks for them, then library items filtered by the current query text. Each
 * library row is a selectable checkbox whose starting state comes from the selected set and whose
 * disabled flag comes from the disabled list. Tapping a row sends collection actions and can
 * change the shared search state.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.state.ToggleableState
import app.collections.nav.CollectionAction
import app.library.LibraryAction
import app.library.LibraryUiState
import java.util.UUID
import ui.compose.saved.library.libraryItem
import ui.compose.search.SearchResultItemModel
import ui.compose.search.SearchState
import ui.compose.util.ListItemDivider

/**
 * Renders the search history and the filtered library items in the Add Items LazyColumn.
 */
internal class AddItemsLibraryContent(
    private val searchState: SearchState,
    private val libraryUiState: LibraryUiState,
    private val onSearchHistoryClick: (String) -> Unit,
    private val allSelectedItemsUuids: Set<UUID>,
    private val disabledItemsUuids: List<UUID>,
    private val onClick: (CollectionAction) -> Unit
): LazyListInvoker {

    override fun invoke(lazyListScope: LazyListScope) {
        populateSearchAndLibrary(lazyListScope)
    }

    private fun populateSearchAndLibrary(lazyColumn: LazyListScope) {
        // The history section is added only while the flag is set, and the library section follows
        // it either way.
        if (searchState.shouldShowRecentItems) {
            val items = searchState.recentSearchItems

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

        // A null library list renders no rows instead of failing, and otherwise the rows are
        // narrowed by the query text.
        val items = libraryUiState.libraryItems?.let {
            filterLibraryItems(it, searchState.query.text)
        } ?: emptyList()

        lazyColumn.items(
            count = items.size,
        ) { index ->

            val itemState = items[index]
            // Membership in the selected set only picks the checkbox's starting state, which also
            // decides below whether a tap counts as an add.
            val initialState = if (allSelectedItemsUuids.contains(itemState.uuid)) {
                ToggleableState.On
            } else {
                ToggleableState.Off
            }
            // A linear search over the list is run for every row that is composed.
            val isDisabled = disabledItemsUuids.contains(itemState.uuid)

            libraryItem(
                libraryItemView = itemState,
                isSelectable = true,
                disable = isDisabled,
                checkBoxInitState = initialState,
                action = {
                    if (it is LibraryAction.ItemAction) {
                        // Every item action is forwarded as a LibraryItem action, whatever the
                        // row's starting state.
                        onClick(CollectionAction.LibraryItem(it.itemUuid))
                        // Don't add to search history if the user just removed the item
                        if (initialState == ToggleableState.Off) {
                            onClick(CollectionAction.AddToSearchHistory(searchState.query.text))
                            // Clearing this flag after an add makes the next pass over this list
                            // skip the history section.
                            searchState.shouldShowRecentItems = false
                        }
                    }
                },
                showBackgroundColor = false,
                showOptionsMenu = false
            )
            ListItemDivider()
        }
    }
}
