/*
 * Fills a LazyListScope with one chart section per chart type of the current activity type. States
 * are indexed by chart type once per call, so with duplicate types the last state wins. Items use
 * positional keys and a content type from ChartItemContentType, which is null for every item, and
 * each item builds a new ChartItemRenderer.
 */
package ui.compose.saved.activities

import androidx.compose.foundation.lazy.LazyListScope
import app.activitysummary.ActivitySummaryUiState
import app.activitysummary.ChartState
import app.units.UnitPreferences
import formatting.DisplayFormatter
import ui.compose.util.ChartType

internal class ChartListPopulator(
    private val uiState: ActivitySummaryUiState,
    private val chartValueFormatter: DisplayFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val viewModel: ActivitySummaryViewModel,
) {

    fun populateChartList(lazyColumn: LazyListScope) {
        val chartsData: Map<ChartType?, ChartState?> =
            uiState.chartStateList.associateBy { it?.chartType }
        val chartTypeList: List<ChartType> = uiState.activityType.chartTypes
        lazyColumn.items(
            count = chartTypeList.size,
            key = null,
            contentType = ChartItemContentType(ChartItemNullKey, chartTypeList),
        ) {
            ChartItemRenderer(
                chartTypes = chartTypeList,
                chartsData = chartsData,
                chartValueFormatter = chartValueFormatter,
                unitsSettingsRepository = unitsSettingsRepository,
                viewModel = viewModel,
            ).run { RenderItem(it) }
        }
    }
}
