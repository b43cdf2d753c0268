/*
 * Function object that passes each ActivitySummaryEvent unchanged to the view model's emitClick,
 * whether called directly or through onClick.
 */
package ui.compose.saved.activities

import app.activitysummary.ActivitySummaryEvent

internal class ActivitySummaryContentClickHandler(
    private val viewModel: ActivitySummaryViewModel,
) : (ActivitySummaryEvent) -> Unit {

    override fun invoke(click: ActivitySummaryEvent) {
        onClick(click)
    }

    fun onClick(click: ActivitySummaryEvent) {
        viewModel.emitClick(click)
    }
}
