/*
 * Builds the library tab UI state. It picks a sort preference from the content state and can
 * reorder and re-date items using (UUID, date) pairs. It then counts items per tab and sorts them.
 * The counts come from the reordered list, so items missing from the pairs are left out of every
 * count.
 */
package ui.compose.saved.collections

import app.library.LibraryUiState
import app.library.sortLibraryItems
import java.util.Date
import java.util.UUID
import ui.collection.collectionitems.ItemType
import ui.compose.saved.library.LibraryItemModel
import ui.compose.saved.library.TabItem
import ui.compose.util.SortPreference

class LibraryUiStateTransform {
    suspend fun transform(
        libraryItems: List<LibraryItemModel>,
        it: List<Pair<UUID, Date>>?,
        librarySortPreference: SortPreference,
        savedSortPreference: SortPreference,
        currentCollectionState: CreateEditContentState,
    ): LibraryUiState {
        // The library preference applies only while adding items. Every other content state uses
        // the saved preference.
        val sortPreference =
            if (currentCollectionState == CreateEditContentState.AddItems) {
                librarySortPreference
            } else {
                savedSortPreference
            }
        // With pairs, only items whose UUID appears among them remain, in pair order and carrying
        // the pair's date. For example, pairs [(B, d1)] over items [A, B] give [B dated d1]. A
        // null list leaves the items unchanged.
        val orderedItems =
            if (it != null) {
                val savedItemMap = libraryItems.associateBy { item -> item.uuid }
                it.mapNotNull { (uuid, date) ->
                    val item = savedItemMap[uuid]
                    item?.copy(dateCreated = date)
                }
            } else {
                libraryItems
            }

        val tabs = listOf(TabItem.Data, TabItem.Waypoints, TabItem.Lines)
        val dataItemCount = orderedItems.size
        // Anything that is not a waypoint counts as a line, so the data count equals lines plus
        // waypoints.
        val lineItemCount = orderedItems.count { it.type != ItemType.WAYPOINT }
        val waypointItemCount = orderedItems.count { it.type == ItemType.WAYPOINT }
        val sortedItems = sortLibraryItems(orderedItems, sortPreference)

        return LibraryUiState(
            sortPreference = sortPreference,
            sortedItems = sortedItems,
            dataTabCount = dataItemCount,
            waypointsTabCount = waypointItemCount,
            linesTabCount = lineItemCount,
            tabs = tabs,
        )
    }
}
