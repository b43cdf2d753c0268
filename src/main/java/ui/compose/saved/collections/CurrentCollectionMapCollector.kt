/*
 * Reorders library items to follow a collection's (UUID, date) order. Each item is taken from the
 * first list, or else the second, and stamped with its date in the collection. The result is
 * stored in the view model's libraryItems before it is sent downstream.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import java.util.Date
import java.util.UUID
import ui.compose.saved.library.LibraryItemModel
import util.Triplet

class CurrentCollectionMapCollector(
    private val collector: FlowCollector<List<LibraryItemModel>>,
    private val viewModel: CreateEditCollectionViewModel,
) :
    FlowCollector<Triplet<List<LibraryItemModel>, List<LibraryItemModel>, List<Pair<UUID, Date>>>> {

    override suspend fun emit(value: Triplet<List<LibraryItemModel>, List<LibraryItemModel>, List<Pair<UUID, Date>>>) {
        val savedItemMap = value.first.associateBy { it.uuid }
        val unsavedItemMap = value.second.associateBy { it.uuid }

        // A UUID found in neither map is dropped. If both lists hold a UUID, the item from the
        // first list is used.
        val orderedItems = value.third.mapNotNull { (uuid, date) ->
            val item = savedItemMap[uuid] ?: unsavedItemMap[uuid]
            item?.copy(dateCreated = date)
        }
        viewModel.libraryItems.value = orderedItems
        collector.emit(orderedItems)
    }
}
