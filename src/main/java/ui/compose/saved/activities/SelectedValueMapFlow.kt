/*
 * Each collect subscribes to the upstream chart details flow and emits every state's chart state
 * list, with null entries kept.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedValueMapFlow(private val flow: Flow<ChartDetailsUiState>) : Flow<List<ChartState?>>{
    override suspend fun collect(collector: FlowCollector<List<ChartState?>>) {
        flow.collect (SelectedValueMapCollector(collector))
    }
}
