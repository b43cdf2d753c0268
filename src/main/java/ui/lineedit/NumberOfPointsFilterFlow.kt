/*
 * Each collect runs the upstream flow through a NumberOfPointsFilterCollector, so only states
 * carrying a non-null operationState reach the caller.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NumberOfPointsFilterFlow(
    private val upstream: Flow<LineEditState>
) : Flow<LineEditState> {

    override suspend fun collect(collector: FlowCollector<LineEditState>) {
        upstream.collect(NumberOfPointsFilterCollector(collector))
    }
}
