/*
 * Finds the chart of the requested type among the current chart states and slices its entries to
 * the visible range. The result is a list of geographic points.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartState
import app.activitysummary.ChartVisibleRange
import geo3.GeoPoint2dDegrees
import ui.compose.util.ChartType

internal class VisibleRangeMapper(private val viewModel: ChartDetailsViewModel) {
    suspend operator fun invoke(
        visibleRange: ChartVisibleRange,
        type: ChartType,
        chartStates: List<ChartState>
    ): List<GeoPoint2dDegrees> {
        // States are keyed by chart type, and the last state wins when types repeat. A missing
        // type gives an empty entry list to slice.
        val chartState = chartStates.associateBy { it?.chartType }[type]
        val chartEntries = chartState?.chartEntries ?: emptyList()
        return with(viewModel.chartDataManager) { chartEntries.sliceByVisibleRange(visibleRange) }
    }
}
