/*
 * Builds the item list for a new collection from the chosen UUIDs, then sorts it using the view
 * model's current sort setting.
 */
package ui.compose.saved.collections

import app.library.sortLibraryItems
import java.util.UUID
import ui.compose.saved.library.LibraryItemModel

internal class NewCollectionItemsCombiner(
    private val viewModel: CreateEditCollectionViewModel
) {

    suspend operator fun invoke(
        uuidList: List<UUID>,
        previouslySelected: List<LibraryItemModel>,
        additional: List<LibraryItemModel>
    ): List<LibraryItemModel> {
        // If an input list holds the same UUID twice, associateBy keeps the last item.
        val previouslyMap = previouslySelected.associateBy { it.uuid }
        val additionalMap = additional.associateBy { it.uuid }
        // UUID order is kept; an item from additional wins over a previously selected one, and
        // UUIDs found in neither list are dropped.
        val combinedItems = uuidList.mapNotNull { uuid ->
            additionalMap[uuid] ?: previouslyMap[uuid]
        }
        return combinedItems.sortLibraryItems(viewModel.collectionSortFlow.value)
    }
}
