/*
 * Maps an optional chart selection to a geographic point using the entries of the chart with the
 * requested type, and returns the empty point when nothing is selected.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartSelectionValue
import app.activitysummary.ChartState
import com.github.mikephil.charting.data.Entry
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import java.util.Optional
import ui.compose.util.ChartType

suspend fun ChartDetailsViewModel.selectedValueLambda(
    selectedValue: Optional<ChartSelectionValue>,
    type: ChartType,
    chartStates: List<ChartState>
): GeoPoint2dDegrees {
    val associatedChartState = chartStates.associateBy { it?.chartType }
    // A missing chart type gives an empty entry list rather than null.
    val chartEntries = associatedChartState[type]?.chartEntries ?: emptyList<Entry>()
    return when {
        selectedValue.isPresent -> {
            with(chartDataManager) { chartEntries.getEntryAtValue(selectedValue.get()) }
        }
        else -> {
            GeoUtils.empty
        }
    }
}
