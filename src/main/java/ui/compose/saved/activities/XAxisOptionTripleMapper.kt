/*
 * Builds the option-left-right triple consumed by XAxisOptionCollector. Neither chart type in the
 * triple is null when it comes from here.
 */
package ui.compose.saved.activities

import app.activitysummary.XAxisOption
import ui.compose.util.ChartType

internal class XAxisOptionTripleMapper {
    suspend operator fun invoke(
        option: XAxisOption,
        pair: Pair<ChartType, ChartType>
    ): Triple<XAxisOption, ChartType?, ChartType?> {
        return Triple(option, pair.first, pair.second)
    }
}
