/*
 * Builds the chart section of a lazy list by wrapping ChartDetailsContent in one list item and
 * feeding it the formatter, chart types, pager state and listeners given to the constructor. The
 * three State holders are read inside the item's composable lambda. Compose therefore tracks those
 * reads, and changes to the UI state, x-axis option or elevation source recompose that item
 * without rebuilding the builder.
 */
package ui.compose.saved.activities

import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ElevationSource
import app.activitysummary.XAxisOption
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import elevation.profile.ElevationDataSource
import formatting.MetricsFormatter
import ui.compose.util.ChartType

/** Adds the chart details as a single item of the lazy list. */
@OptIn(ExperimentalPagerApi::class)
class ChartListBuilder(
    private val chartDetailsViewModel: ChartDetailsViewModel,
    private val chartValueFormatter: MetricsFormatter,
    private val charts: List<ChartType>,
    private val pagerState: PagerState,
    private val chartGestureListener: ChartDetailsViewModel.GestureListener,
    private val chartValueSelectedListener:ChartDetailsViewModel.ValueSelectedListener,
    private val onClick: (ElevationSource) -> Unit,
    private val chartDetailsUiState:State<ChartDetailsUiState>,
    private val xAxisOption:State<XAxisOption>,
    private val elevationDataSource:State<ElevationDataSource>
    ) {
  /**
   * Call this inside a lazy list's content block; each call appends one more item, so calling it
   * twice would show the charts twice.
   */
  fun addChartItems(
      lazyListScope: LazyListScope,
  ) {
    lazyListScope.item {
      // The inline lambda unpacks each (chart type, view) pair into registerChartView, the same
      // thing ChartSelectedListener does.
      ChartDetailsContent(
          chartValueFormatter,
          chartDetailsUiState.value.chartStateList,
          charts,
          pagerState,
          chartDetailsViewModel.distanceSystem,
          chartDetailsUiState.value.minimumChartSpacingMap,
          chartGestureListener,
          chartValueSelectedListener,
          xAxisOption.value,
          { chartView: Pair<ChartType, chartview.ChartView> -> chartDetailsViewModel.registerChartView(chartView.first, chartView.second) },
          elevationDataSource.value,
          onClick
      )
    }
  }
}
