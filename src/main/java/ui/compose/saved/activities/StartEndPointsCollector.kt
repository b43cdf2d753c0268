/*
 * Turns each chart detail state into a pair of its start point and end point, and emits that pair
 * downstream. Either point may be null.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.flow.FlowCollector

internal class StartEndPointsCollector<T>(
    private val collector: FlowCollector<Pair<GeoPoint2dDegrees?, GeoPoint2dDegrees?>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val chartDetailsUiState = value as ChartDetailsUiState
        val startEndPoints = Pair(
            chartDetailsUiState.startPoint, chartDetailsUiState.endPoint
        )
        return collector.emit(startEndPoints)
    }
}
