/*
 * Receives pairs of item lists and forwards each pair, joined into a single list, to the wrapped
 * downstream collector.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import ui.compose.saved.library.LibraryItemModel

internal class SpecialCombinedListCollector(
    private val downstream: FlowCollector<List<LibraryItemModel>>
) : FlowCollector<Pair<List<LibraryItemModel>, List<LibraryItemModel>>> {

    override suspend fun emit(value: Pair<List<LibraryItemModel>, List<LibraryItemModel>>) {
        // Order is first list then second; nothing is removed.
        downstream.emit(value.first + value.second)
    }
}
