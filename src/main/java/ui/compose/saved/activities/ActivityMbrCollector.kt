/*
 * Adapts a flow of chart detail states into a flow of map bounding rectangles by casting each
 * value and forwarding its mbr downstream.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import geo3.GeoRect2
import kotlinx.coroutines.flow.FlowCollector

internal class ActivityMbrCollector<T>(
    private val collector: FlowCollector<GeoRect2>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val chartDetailsUiState = value as ChartDetailsUiState
        val mbr = chartDetailsUiState.mbr
        collector.emit(mbr)
    }
}
