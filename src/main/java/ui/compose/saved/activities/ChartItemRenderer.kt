/*
 * Draws one chart section of a lazy list by index: it takes the chart type at that position, looks
 * up its ChartState in the map, where a missing type gives null and so an empty chart, and routes
 * View chart clicks to the view model.
 */
package ui.compose.saved.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.activitysummary.ChartState
import app.units.UnitPreferences
import formatting.DisplayFormatter
import ui.compose.util.ChartType

internal class ChartItemRenderer(
    private val chartTypes: List<ChartType>,
    private val chartsData: Map<ChartType?, ChartState?>,
    private val chartValueFormatter: DisplayFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val viewModel: ActivitySummaryViewModel,
) {
    @Composable
    fun LazyItemScope.RenderItem(index: Int) {
        // Throws IndexOutOfBoundsException if index is outside chartTypes, so the item count must
        // come from the same list.
        val chartType: ChartType = chartTypes[index]
        LineChartWithInfo(
            activityChartType = chartType,
            chartState = chartsData[chartType],
            chartValueFormatter = chartValueFormatter,
            unitsSettingsRepository = unitsSettingsRepository,
            onViewChartClick = ChartViewClickHandler(viewModel),
        )
    }
}
