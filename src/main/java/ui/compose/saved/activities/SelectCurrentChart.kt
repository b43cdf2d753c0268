package ui.compose.saved.activities

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import ui.compose.util.ChartType

/** Makes the chart on the pager's current page the selected chart type. */
@OptIn(ExperimentalPagerApi::class)
suspend fun selectCurrentChart(    chartDetailsViewModel: ChartDetailsViewModel,
                                   charts: List<ChartType>,
                                   pagerState: PagerState) {
  // currentPage must be a valid index into charts, or this throws IndexOutOfBoundsException.
  chartDetailsViewModel.setCurrentChartType(charts[pagerState.currentPage])
}
