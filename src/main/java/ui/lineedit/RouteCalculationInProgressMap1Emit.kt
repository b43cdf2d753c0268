/*
 * Collector that forwards only the routeCalculationInProgress flag of each received LineEditState
 * to the downstream Boolean collector.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

class RouteCalculationInProgressMap1Emit (
    val collector: FlowCollector<Boolean>
) :  FlowCollector<LineEditState>
{
    override suspend fun emit(value: LineEditState) {
        val state = value
        collector.emit(state.routeCalculationInProgress)
    }
}
