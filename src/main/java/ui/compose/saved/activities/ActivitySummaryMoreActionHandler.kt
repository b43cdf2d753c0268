/*
 * Function object for the more-action menu: a DELETE choice is sent to the view model as
 * ActivitySummaryEvent.Idle, while every other SavedTabMoreAction is ignored and emits nothing.
 */
package ui.compose.saved.activities

import app.activitysummary.ActivitySummaryEvent
import ui.compose.saved.SavedTabMoreAction

internal class ActivitySummaryMoreActionHandler(
    private val viewModel: ActivitySummaryViewModel,
) : (SavedTabMoreAction) -> Unit {

    override fun invoke(moreAction: SavedTabMoreAction) {
        onMoreAction(moreAction)
    }

    fun onMoreAction(moreAction: SavedTabMoreAction) {
        when (moreAction) {
            SavedTabMoreAction.DELETE -> viewModel.emitClick(ActivitySummaryEvent.Idle)
            else -> Unit
        }
    }
}
