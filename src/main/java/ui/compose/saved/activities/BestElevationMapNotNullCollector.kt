/*
 * Extracts the elevation chart info from each chart details state and emits it downstream,
 * skipping states that have none.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartInfo
import kotlinx.coroutines.flow.FlowCollector
import ui.compose.util.ChartType

class BestElevationMapNotNullCollector<T>(private val collector: FlowCollector<ChartInfo.ElevationInfo>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Duplicate chart types keep the last state, and a value that is not a ChartDetailsUiState
        // makes the cast throw ClassCastException.
        val chartStates = (value as ChartDetailsUiState).chartStateList.associateBy { it?.chartType }
        val elevationChartInfo = chartStates[ChartType.ELEVATION]?.chartInfo as? ChartInfo.ElevationInfo
        if (elevationChartInfo != null) {
            collector.emit(elevationChartInfo)
        }
    }
}
