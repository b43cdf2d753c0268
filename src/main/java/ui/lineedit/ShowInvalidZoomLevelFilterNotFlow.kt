package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that passes on only those [LineEditState]s of [upstream]
 * for which [LineEditState.showHelp] is false.
 */
class ShowInvalidZoomLevelFilterNotFlow(
    private val upstream: Flow<LineEditState>
) : Flow<LineEditState> {

    /**
     * Each collect starts a new collection of upstream with a fresh filtering collector.
     */
    override suspend fun collect(collector: FlowCollector<LineEditState>) {
        upstream.collect(ShowInvalidZoomLevelFilterNotCollector(collector))
    }
}
