package ui.compose.saved.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import formatting.MetricsFormatter
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import charts.ChartView
import elevation.profile.ElevationDataSource
import theme.contentTextColor
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem
import app.activitysummary.ElevationSource

/**
 * Hosts one pager page per entry in charts, in that order, so pagerState page indices refer to
 * positions in charts.
 */
@Composable
fun ChartDetailsContent(
    chartValueFormatter: MetricsFormatter,
    chartStateList: List<ChartState?>,
    charts: List<ChartType>,
    pagerState: PagerState,
    distanceSystem: DistanceSystem,
    minimumChartSpacingMap: Map<ChartType, Float>,
    chartGestureListener: ChartDetailsViewModel.GestureListener,
    chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    xAxisOption: XAxisOption,
    initializeChartView: (Pair<ChartType, ChartView>) -> Unit,
    elevationDataSource: ElevationDataSource,
    onClick: (ElevationSource) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.chart_details_tab_row_background_color)),
    ) {
        // Keyed by chart type, so the order of chartStateList does not matter. A null entry is
        // stored under a null key, and if two states share a type, the last one wins.
        val chartsData = chartStateList.associateBy { it?.chartType }

        // Paging between charts is driven by the tab row, not by swiping
        HorizontalPager(
            count = charts.size,
            state = pagerState,
            userScrollEnabled = false,
        ) { page ->
            when (charts[page]) {
                // Only elevation, pace and speed have content. Any other type in charts still
                // takes up a page, but that page is blank.
                ChartType.ELEVATION -> {
                    // This is null when chartStateList has no elevation entry, and the null is
                    // passed through as is.
                    val chartState = chartsData[ChartType.ELEVATION]
                    // A type missing from the spacing map falls back to 0f, meaning no minimum
                    // spacing.
                    val minimumChartSpacing = minimumChartSpacingMap[ChartType.ELEVATION] ?: 0f
                    // Only the elevation tab gets the data source and the click callback for
                    // choosing an ElevationSource.
                    elevationTabContent(
                        chartState = chartState,
                        chartValueFormatter = chartValueFormatter,
                        minimumChartSpacing = minimumChartSpacing,
                        distanceSystem = distanceSystem,
                        chartGestureListener = chartGestureListener,
                        chartValueSelectedListener = chartValueSelectedListener,
                        xAxisOption = xAxisOption,
                        initializeChartView = initializeChartView,
                        onClick = onClick,
                        elevationDataSource = elevationDataSource,
                    )
                }
                ChartType.PACE -> {
                    val chartState = chartsData[ChartType.PACE]
                    val minimumChartSpacing = minimumChartSpacingMap[ChartType.PACE] ?: 0f
                    paceTabContent(
                        chartState = chartState,
                        chartValueFormatter = chartValueFormatter,
                        minimumChartSpacing = minimumChartSpacing,
                        distanceSystem = distanceSystem,
                        chartGestureListener = chartGestureListener,
                        chartValueSelectedListener = chartValueSelectedListener,
                        xAxisOption = xAxisOption,
                        initializeChartView = initializeChartView,
                    )
                }
                ChartType.SPEED -> {
                    val chartState = chartsData[ChartType.SPEED]
                    val minimumChartSpacing = minimumChartSpacingMap[ChartType.SPEED] ?: 0f
                    speedTabContent(
                        chartState = chartState,
                        chartValueFormatter = chartValueFormatter,
                        minimumChartSpacing = minimumChartSpacing,
                        distanceSystem = distanceSystem,
                        chartGestureListener = chartGestureListener,
                        chartValueSelectedListener = chartValueSelectedListener,
                        xAxisOption = xAxisOption,
                        initializeChartView = initializeChartView,
                    )
                }
                else -> {}
            }
        }
    }
}

/**
 * Shows a title with its value centred beneath it.
 */
@Composable
fun ChartInfoItem(title: String, value: AnnotatedString) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Letter spacing is set to 0.sp here, overriding the text style's default.
        Text(
            text = title,
            color = colorResource(id = R.color.chart_details_info_item_title_color),
            fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
        )
        // The value is an AnnotatedString, so callers can style parts of it, such as a number and
        // its unit.
        Text(
            text = value,
            color = contentTextColor(),
            fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_value_text_size),
            fontWeight = FontWeight.Light,
            letterSpacing = 0.sp,
        )
    }
}
