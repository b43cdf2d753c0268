/*
 * Maps each upstream LineEditState to its routeCalculationInProgress flag, emitting one Boolean
 * per state, repeats included.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RouteCalculationInProgressMap1 (
    val upstream: Flow<LineEditState>
) :  Flow<Boolean>
{
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect {
            val state = it
            collector.emit(state.routeCalculationInProgress)
        }
    }
}
