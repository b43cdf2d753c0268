package ui.compose.saved.activities

import selection.ChartSelection
import ui.compose.util.ChartType

/**
 * Being a function type, it can be passed wherever a chart-view callback is expected.
 */
class ChartSelectedListener(private val chartDetailsViewModel: ChartDetailsViewModel) : (Pair<ChartType, ChartSelection>) -> Unit {
  override fun invoke(chartView: Pair<ChartType, ChartSelection>) {
    onChartSelected(chartView)
  }

  fun onChartSelected(chartView: Pair<ChartType, ChartSelection>) {
    chartDetailsViewModel.registerChartView(chartView.first, chartView.second)
  }
}
