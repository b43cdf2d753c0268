package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

/**
 * States lacking an operation are dropped, so later stages may assume operationState is non-null.
 */
class PointsAndDistanceFilter1Emit (
    val collector: FlowCollector<LineEditState>
) :  FlowCollector<LineEditState>
{
    override suspend fun emit(state: LineEditState) {
        // Only states with an operation are passed on
        if (state.operationState != null) {
            collector.emit(state)
        }
    }
}
