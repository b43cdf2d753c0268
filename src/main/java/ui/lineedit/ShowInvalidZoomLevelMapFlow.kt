package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps each [LineEditState] of [upstream] to its
 * [LineEditState.isAboveCorrectZoomLevel] value.
 */
class ShowInvalidZoomLevelMapFlow(
    private val upstream: Flow<LineEditState>
) : Flow<Boolean> {

    /**
     * Each collect starts a new collection of upstream with a fresh mapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ShowInvalidZoomLevelMapCollector(collector))
    }
}
