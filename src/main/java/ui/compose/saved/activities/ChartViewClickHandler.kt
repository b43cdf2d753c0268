/*
 * Function object that forwards each ViewChart event to the view model's emitClick, either when
 * invoked or through onChartClick.
 */
package ui.compose.saved.activities

import app.activitysummary.ActivitySummaryEvent

internal class ChartViewClickHandler(private val viewModel: ActivitySummaryViewModel) :
    (ActivitySummaryEvent.ViewChart) -> Unit {

    override fun invoke(click: ActivitySummaryEvent.ViewChart) {
        onChartClick(click)
    }

    fun onChartClick(click: ActivitySummaryEvent.ViewChart) {
        viewModel.emitClick(click)
    }
}
