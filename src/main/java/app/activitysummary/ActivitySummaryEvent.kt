/*
 * Events the activity summary screen can emit: playback or share, keyed by activity UUID, opening
 * a chart of a given type, or an Idle event that carries no data.
 */
package app.activitysummary

import com.garmin.explore.assets.Activity
import java.util.UUID
import ui.compose.util.ChartType

sealed class ActivitySummaryEvent {
    data class Playback(
        val uuid: UUID,
        val type: Activity
    ) : ActivitySummaryEvent()

    data class Share(
        val uuid: UUID,
        val name: String
    ) : ActivitySummaryEvent()

    data class ViewChart(
        val chartType: ChartType
    ) : ActivitySummaryEvent()

    object Idle : ActivitySummaryEvent()
}
