package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector
import ui.norsalio.NorsaLioResultModel

/**
 * Collector that hands each received [NorsaLioResultModel] to [LineEditSharedViewModel]
 * and emits [Unit] to [downstream].
 */
class NorsaLioResultCollector<T>(
    private val downstream: FlowCollector<Unit>,
    private val viewModel: LineEditSharedViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The handler runs before Unit is emitted. If it throws, nothing is emitted and collection
        // ends.
        viewModel.handleNorsaLioResult(value as NorsaLioResultModel)
        downstream.emit(Unit)
    }
}
