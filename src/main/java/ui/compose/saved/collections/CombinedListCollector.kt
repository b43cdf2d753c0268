/*
 * Joins each pair of item lists that arrives into one list and hands it to the wrapped downstream
 * collector.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import ui.compose.saved.library.LibraryItemModel

internal class CombinedListCollector(
    private val downstream: FlowCollector<List<LibraryItemModel>>
) : FlowCollector<Pair<List<LibraryItemModel>, List<LibraryItemModel>>> {

    override suspend fun emit(value: Pair<List<LibraryItemModel>, List<LibraryItemModel>>) {
        // Keeps order: items of the first list come before items of the second, and duplicates
        // stay.
        downstream.emit(value.first + value.second)
    }
}
