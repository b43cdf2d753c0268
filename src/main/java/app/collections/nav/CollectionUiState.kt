/*
 * Collections list state; both item lists default to empty, while sortOption must be supplied.
 */
package app.collections.nav

import ui.compose.util.SortPreference

data class CollectionUiState(
    val collections: List<CollectionItemModel> = emptyList(),
    val latestCollections: List<CollectionItemModel> = emptyList(),
    val sortOption: SortPreference,
)
