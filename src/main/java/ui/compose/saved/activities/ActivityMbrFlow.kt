/*
 * Wraps an upstream of chart detail states as a flow of bounding rectangles. Each collect runs one
 * upstream collection through ActivityMbrCollector.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import geo3.GeoRect2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActivityMbrFlow(
    private val upstream: Flow<ChartDetailsUiState>
) : Flow<GeoRect2> {
    override suspend fun collect(collector: FlowCollector<GeoRect2>) {
        upstream.collect(
            ActivityMbrCollector(collector)
        )
    }
}
