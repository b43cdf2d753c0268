/*
 * Copies the UUID and name from each incoming collection state into the view model's
 * new-collection state, keeping its other fields.
 */
package ui.compose.saved.collections

import app.collections.nav.CreateEditCollectionState
import kotlinx.coroutines.flow.FlowCollector

class NewCollectionStateCollector(
    private val viewModel: CreateEditCollectionViewModel,
) : FlowCollector<CreateEditCollectionState> {
    override suspend fun emit(value: CreateEditCollectionState) {
        viewModel.newCollectionState.value =
            viewModel.newCollectionState.value.copy(
                collectionId = value.collectionUuid,
                name = value.collectionName,
            )
    }
}
