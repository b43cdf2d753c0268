/*
 * Resets the model's selected point to the empty point on every emitted chart type, null included,
 * ignoring the value itself.
 */
package ui.compose.saved.activities

import geo3.GeoUtils
import kotlinx.coroutines.flow.FlowCollector
import ui.compose.util.ChartType

class CurrentChartCollector (private val model: ChartDetailsViewModel) : FlowCollector<ChartType?> {
    override suspend fun emit(value: ChartType?) {
                // Switching charts clears the selected point
                model.selectedPointState.emit(GeoUtils.empty)
    }
}
