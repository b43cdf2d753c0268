/*
 * Adapts the view model's chart registration to a function taking a (chart type, view) pair, so it
 * can be passed as that callback.
 */
package ui.compose.saved.activities

import chartview.ChartView
import ui.compose.util.ChartType

class ChartSelectedListener(private val chartDetailsViewModel: ChartDetailsViewModel) : (Pair<ChartType, ChartView>) -> Unit {
  override fun invoke(chartView: Pair<ChartType, ChartView>) {
    onChartSelected(chartView)
  }

  fun onChartSelected(chartView: Pair<ChartType, ChartView>) {
    chartDetailsViewModel.registerChartView(chartView.first, chartView.second)
  }
}
