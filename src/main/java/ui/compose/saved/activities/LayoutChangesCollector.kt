/*
 * Pushes each received width-height pair into the view model's layoutSizeState and suspends while
 * that emit runs.
 */
package ui.compose.saved.activities

import kotlinx.coroutines.flow.FlowCollector

internal class LayoutChangesCollector(
    private val viewModel: ChartDetailsViewModel
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        viewModel.layoutSizeState.emit(value)
    }
}
