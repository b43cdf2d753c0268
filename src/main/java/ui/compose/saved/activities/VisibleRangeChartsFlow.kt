/*
 * Typed as a flow of chart state lists over chart detail states. Each collect passes the
 * downstream collector to VisibleRangeMapCollector, which decides what is emitted.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleRangeChartsFlow(
    private val upstream: Flow<ChartDetailsUiState>
) : Flow<List<ChartState>> {
    override suspend fun collect(collector: FlowCollector<List<ChartState>>) {
        upstream.collect(
            VisibleRangeMapCollector(collector)
        )
    }
}
