/*
 * Wraps a source flow so that each collection runs it through a CurrentCollectionMapCollector.
 * Every upstream tuple then reaches the downstream collector as an ordered item list and also
 * updates the view model.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.Date
import java.util.UUID
import ui.compose.saved.library.LibraryItemModel
import util.Triplet

class MappedCollectionFlow(
    private val source: Flow<Triplet<List<LibraryItemModel>, List<LibraryItemModel>, List<Pair<UUID, Date>>>>,
    private val viewModel: CreateEditCollectionViewModel,
) : Flow<List<LibraryItemModel>> {
    override suspend fun collect(collector: FlowCollector<List<LibraryItemModel>>) {
        // A new map collector is created for each collect call and bound to that call's downstream
        // collector.
        val mapCollector = CurrentCollectionMapCollector(collector, viewModel)
        return source.collect(mapCollector)
    }
}
