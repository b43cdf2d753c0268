package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import java.util.UUID
import ui.compose.saved.library.LibraryItemModel

/**
 * Transforms the selected collection uuid into the list of items contained in the collection.
 */
internal class SelectedCollectionItemsTransform(
    private val viewModel: CreateEditCollectionViewModel
) {

    /**
     * emitAll suspends until the observed flow completes, so this call lasts as long as that
     * observation.
     */
    suspend fun transform(collector: FlowCollector<List<LibraryItemModel>>, uuid: UUID) {
        collector.emitAll(viewModel.savedTabHelper.libraryItemsListFlowByCollectionUuid(uuid).map { it.first + it.second })
    }
}
