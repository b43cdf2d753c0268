/*
 * Applies each incoming collection state to the view model. When editing, the collection's item
 * UUIDs are merged into the existing selection through a set, which removes duplicates. The state
 * is published only after that merge.
 */
package ui.compose.saved.collections

import app.collections.nav.CreateEditCollectionState
import kotlinx.coroutines.flow.FlowCollector

class CurrentCollectionStateCollector(
    private val viewModel: CreateEditCollectionViewModel,
) : FlowCollector<CreateEditCollectionState> {
    override suspend fun emit(value: CreateEditCollectionState) {
        if (value.actionType == ActionType.EditCollection) {
            viewModel.selectedItemUuids.value = viewModel.selectedItemUuids.value.toMutableSet().apply {
                addAll(
                    value.collectionItems.map { it.uuid },
                )
            }.toList()
        }
        viewModel.currentCollectionState.value = value
    }
}
