/*
 * Flow that drops upstream states lacking an operation state by collecting through
 * SegmentsDistanceFilterCollector.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SegmentsDistanceFilterFlow(
    private val upstream: Flow<LineEditState>,
) : Flow<LineEditState> {
    override suspend fun collect(collector: FlowCollector<LineEditState>) {
        // Each collect call creates a new filtering collector around the given collector.
        upstream.collect(SegmentsDistanceFilterCollector(collector))
    }
}
