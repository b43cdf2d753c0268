/*
 * Writes each chart state emitted by a flow into the view model's chartState holder, so every new
 * emission overwrites the previous value.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import kotlinx.coroutines.flow.FlowCollector

class ChartDetailsCollector(
    private val model: ChartDetailsViewModel,
) : FlowCollector<ChartDetailsUiState> {
    override suspend fun emit(value: ChartDetailsUiState) {
        model.chartState.value = value
    }
}
