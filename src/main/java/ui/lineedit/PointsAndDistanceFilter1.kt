/*
 * Passes on only the upstream LineEditStates that carry an operation state, dropping the rest
 * without emitting anything for them.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PointsAndDistanceFilter1 (
    val upstream: Flow<LineEditState>
) :  Flow<LineEditState>
{
    override suspend fun collect(collector: FlowCollector<LineEditState>) {
        upstream.collect {
            val state = it
            if (state.operationState != null) {
                collector.emit(state)
            }
        }
    }
}
