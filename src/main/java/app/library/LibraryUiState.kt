/*
 * Only the sort preference is required. Items and counts default to null, which is distinct from
 * empty or zero, tabs default to an empty list, and both options default to hidden.
 */
package app.library

import ui.compose.saved.library.LibraryItemModel
import ui.compose.saved.library.TabItem
import ui.compose.util.SortPreference

data class LibraryUiState(
    val selectedSortPreference: SortPreference,
    val libraryItems: List<LibraryItemModel>? = null,
    val numberOfItems: Int? = null,
    val numberOfWaypoints: Int? = null,
    val numberOfLines: Int? = null,
    val tabs: List<TabItem> = listOf(),
    val shouldShowNavigateOption: Boolean = false,
    val shouldShowShareOption: Boolean = false,
)
