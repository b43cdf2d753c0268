/*
 * No-argument click callback bound to one chart type: each call builds a new ViewChart event for
 * that type and passes it to the stored onViewChartClick.
 */
package ui.compose.saved.activities

import app.activitysummary.ActivitySummaryEvent
import ui.compose.util.ChartType

internal class ViewChartClickAction(
    private val onViewChartClick: (ActivitySummaryEvent.ViewChart) -> Unit,
    private val activityChartType: ChartType
) : () -> Unit {

    fun invokeViewChartClick() {
        onViewChartClick(ActivitySummaryEvent.ViewChart(activityChartType))
    }

    override fun invoke() {
        invokeViewChartClick()
    }
}
