/*
 * Forwards the chart state list of every chart details state unchanged, and a value of any other
 * type makes the cast throw.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartState
import kotlinx.coroutines.flow.FlowCollector

class VisibleRangeMapCollector<T>(private val collector: FlowCollector<List<ChartState>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val chartStateList = (value as ChartDetailsUiState).chartStateList
        collector.emit(chartStateList)

    }
}
