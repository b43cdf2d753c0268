/*
 * Sorts collection items by passing the list and sort preference to the sortItems extension and
 * returning its result.
 */
package ui.compose.saved.collections

import app.ui.sortItems
import ui.compose.util.SortPreference
import app.collections.nav.CollectionItemModel

class CollectionListSorter {
    suspend fun sort(
        list: List<CollectionItemModel>,
        preference: SortPreference,
    ): List<CollectionItemModel> = list.sortItems(preference)
}
