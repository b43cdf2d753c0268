/*
 * Writes each emitted item list into the view model's new collection state, copying the state so
 * that only its items change.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import ui.compose.saved.library.LibraryItemModel

/**
 * Updates the selected items.
 */
internal class NewCollectionItemsUpdater(
    private val viewModel: CreateEditCollectionViewModel
) : FlowCollector<List<LibraryItemModel>> {

    override suspend fun emit(value: List<LibraryItemModel>) {
        viewModel.newCollectionState.value = viewModel.newCollectionState.value.copy(
            items = value
        )
    }
}
