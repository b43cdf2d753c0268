/*
 * Reacts to each x-axis option by clearing the current selection and then highlighting the left
 * chart type, then the right one, when each is set.
 */
package ui.compose.saved.activities

import app.activitysummary.XAxisOption
import kotlinx.coroutines.flow.FlowCollector
import ui.compose.util.ChartType

internal class XAxisOptionCollector(
    private val viewModel: ChartDetailsViewModel
) : FlowCollector<Triple<XAxisOption, ChartType?, ChartType?>> {
    override suspend fun emit(value: Triple<XAxisOption, ChartType?, ChartType?>) {
        val chartTypeLeft = value.second
        val chartTypeRight = value.third
        // Clearing runs before either highlight, so a null side leaves no highlight for that
        // chart.
        viewModel.valueSelectedListener.onNothingSelected()
        if (chartTypeLeft != null) {
            viewModel.highlightChartValue(chartTypeLeft)
        }
        if (chartTypeRight != null) {
            viewModel.highlightChartValue(chartTypeRight)
        }
    }
}
