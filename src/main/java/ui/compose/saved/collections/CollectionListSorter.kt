package ui.compose.saved.collections

import app.ui.sortItems
import ui.compose.util.SortPreference
import app.devices2.CollectionItemModel2

class CollectionListSorter {
    /**
     * Delegates entirely to SortHelper with the given preference.
     */
    suspend fun sort(
        list: List<CollectionItemModel2>,
        preference: SortPreference,
    ): List<CollectionItemModel2> = list.sortItems(preference)
}
