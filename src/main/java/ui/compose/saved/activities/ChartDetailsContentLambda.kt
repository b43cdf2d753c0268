/*
 * Renders the chart details screen inside the given padding: a tab row of chart labels sits above
 * either a lazy list of every chart in landscape, or the paged chart content otherwise. One
 * remembered pager state drives both the highlighted tab and the page shown. Tab selections are
 * handed to ScrollToTabHandler together with the held coroutine scope. The view model serves as
 * the listener throughout, and each change of the current page passes it, the chart list and the
 * pager state to selectCurrentChart.
 */
package ui.compose.saved.activities

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ElevationSource
import app.activitysummary.XAxisOption
import com.google.accompanist.pager.rememberPagerState
import elevation.profile.ElevationDataSource
import formatting.MetricsFormatter
import kotlinx.coroutines.CoroutineScope
import ui.compose.util.ChartType

internal class ChartDetailsContentLambda(
    private val charts: List<ChartType>,
    private val initialSelectedChart: ChartType,
    private val chartDetailsViewModel: ChartDetailsViewModel,
    private val chartValueFormatter: MetricsFormatter,
    private val chartGestureListener: ChartDetailsViewModel.GestureListener,
    private val chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    private val onClick: (ElevationSource) -> Unit,
    private val dirty: Int,
    private val coroutineScope: CoroutineScope,
    private val chartDetailsUiStateDelegate: State<ChartDetailsUiState>,
    private val xAxisOptionDelegate: State<XAxisOption>,
    private val elevationDataSourceDelegate: State<ElevationDataSource>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // With no charts nothing is drawn, no pager state is created and no chart selection effect
        // is launched.
        if (charts.isEmpty()) {
            return
        }

        // indexOf gives -1 when the initial chart is not in the list, so the pager falls back to
        // the first page. With charts [A, B, C], C opens page 2 and a missing D opens page 0.
        val initialPage = charts.indexOf(initialSelectedChart).takeIf { it != -1 } ?: 0
        // The state is remembered across recompositions, so initialPage only counts when the state
        // is first created. A later change to initialSelectedChart does not move the pager.
        val pagerState = rememberPagerState(initialPage)
        val columnModifier = Modifier.fillMaxSize().padding(paddingValues)
        val selectedOnChartChangedListener = chartDetailsViewModel

        Column(
            modifier = columnModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // selectedIndex follows pagerState.currentPage, so a page change made by swiping also
            // moves the tab highlight.
            ChartTextTabLayout(
                selectedIndex = pagerState.currentPage,
                charts = charts,
                onPageSelected = ScrollToTabHandler(coroutineScope, pagerState)
            )

            if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LazyColumn {
                    // The builder gets the State holders themselves rather than their values, and
                    // adds its chart items to this LazyColumn's scope through addChartItems.
                    ChartListBuilder(
                        chartDetailsViewModel = selectedOnChartChangedListener,
                        chartValueFormatter = chartValueFormatter,
                        charts = charts,
                        pagerState = pagerState,
                        chartGestureListener = chartGestureListener,
                        chartValueSelectedListener = chartValueSelectedListener,
                        onClick = onClick,
                        chartDetailsUiState = chartDetailsUiStateDelegate,
                        xAxisOption = xAxisOptionDelegate,
                        elevationDataSource = elevationDataSourceDelegate
                    ).addChartItems(this)
                }
            } else {
                // Here the three states are read through .value during composition, so a change in
                // UI state, x-axis option or elevation data source recomposes the paged content.
                ChartDetailsContent(
                    chartValueFormatter = chartValueFormatter,
                    chartStateList = chartDetailsUiStateDelegate.value.chartStateList,
                    charts = charts,
                    pagerState = pagerState,
                    distanceSystem = selectedOnChartChangedListener.distanceSystem,
                    minimumChartSpacingMap = chartDetailsUiStateDelegate.value.minimumChartSpacingMap,
                    chartGestureListener = chartGestureListener,
                    chartValueSelectedListener = chartValueSelectedListener,
                    xAxisOption = xAxisOptionDelegate.value,
                    initializeChartView = ChartSelectedListener(selectedOnChartChangedListener),
                    elevationDataSource = elevationDataSourceDelegate.value,
                    onClick = onClick
                )
            }
        }

        // The effect restarts on every page change, and the run for the previous page is
        // cancelled.
        LaunchedEffect(pagerState.currentPage) {
            // The effect also runs on first composition, so the initial page is reported as
            // selected too.
            selectCurrentChart(selectedOnChartChangedListener, charts, pagerState)
        }
    }
}
