/*
 * Turns a flow of item list pairs into a flow of single lists by collecting upstream through a
 * SpecialCombinedListCollector that joins each pair.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ui.compose.saved.library.LibraryItemModel

internal class SpecialCombinedListFlow(
    private val upstream: Flow<Pair<List<LibraryItemModel>, List<LibraryItemModel>>>
) : Flow<List<LibraryItemModel>> {

    override suspend fun collect(
        collector: FlowCollector<List<LibraryItemModel>>
    ) {
        // Upstream is collected again on every collect call.
        upstream.collect(
            SpecialCombinedListCollector(collector)
        )
    }
}
