/*
 * Replaces the view model's recent selections with each emitted list of collection UUID and date
 * pairs, so the latest emission wins.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import java.util.Date
import java.util.UUID

/**
 * Updates the selected collections.
 */
internal class SelectedCollectionsUpdater(
    private val viewModel: CreateEditCollectionViewModel
) : FlowCollector<List<Pair<UUID, Date>>> {

    override suspend fun emit(value: List<Pair<UUID, Date>>) {
        viewModel.recentSelections.value = value
    }
}
