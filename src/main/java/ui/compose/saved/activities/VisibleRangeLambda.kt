/*
 * Returns the view model's visible range for a translate gesture on the given chart type.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartState
import ui.compose.util.ChartType

suspend fun ChartDetailsViewModel.visibleRangeLambda(
    type: ChartType,
    chartStates: List<ChartState>
) = getVisibleRange(ChartDetailsViewModel.ChartGestureType.TRANSLATE, type)
