/*
 * Exposes an upstream of chart detail states as a flow of start and end point pairs. Every collect
 * runs one upstream collection through StartEndPointsCollector, so upstream errors and
 * cancellation pass straight through.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StartEndPointsFlow(
    private val upstream: Flow<ChartDetailsUiState>
) : Flow<Pair<GeoPoint2dDegrees?, GeoPoint2dDegrees?>> {
    override suspend fun collect(
        collector: FlowCollector<Pair<GeoPoint2dDegrees?, GeoPoint2dDegrees?>>
    ) {
        upstream.collect(
            StartEndPointsCollector(collector)
        )
    }
}
