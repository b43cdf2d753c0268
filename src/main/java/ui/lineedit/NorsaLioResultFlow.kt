package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ui.norsalio.NorsaLioResultModel

/**
 * Flow that hands each [NorsaLioResultModel] of [upstream] to [LineEditSharedViewModel]
 * and emits [Unit] for it.
 */
class NorsaLioResultFlow(
    private val upstream: Flow<NorsaLioResultModel>,
    private val viewModel: LineEditSharedViewModel
) : Flow<Unit> {

    /**
     * Each collect re-collects upstream, so collecting twice hands every result to viewModel
     * twice.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(NorsaLioResultCollector(collector, viewModel))
    }
}
