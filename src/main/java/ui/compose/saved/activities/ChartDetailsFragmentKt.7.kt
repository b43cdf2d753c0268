package ui.compose.saved.activities

import app.activitysummary.ChartInfo
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import b2.u_2
import chartview.ChartView
import com.garmin.android.apps.explore.R
import formatting.MetricsFormatter
import kotlin.collections.emptyList
import kotlin.Pair
import app.ui.WordStyleUtils
import ui.compose.saved.charts.SavedTabChartsContent
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem

/**
 * Speed tab of the chart details: max and average speed header, the speed chart, and the x-axis
 * label for the chosen option.
 */
@Composable
fun SpeedTabContent(
    chartState: ChartState?,
    chartValueFormatter: MetricsFormatter,
    minimumChartSpacing: Float,
    distanceSystem: DistanceSystem,
    chartGestureListener: ChartDetailsViewModel.GestureListener,
    chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    xAxisOption: XAxisOption,
    initializeChartView: (Pair<ChartType, ChartView>) -> Unit,
) {
    // A null state and a state with no entries both count as having no chart, and the info header
    // and x-axis label are hidden for both.
    val isChartViewVisible = chartState?.chartEntries?.isNotEmpty() ?: false
    // A safe cast, so a null state or any chartInfo that is not SpeedInfo gives null here, and the
    // info fields below fall back to empty value and unit strings.
    val speedInfo = chartState?.chartInfo as? ChartInfo.SpeedInfo

    // main container
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                vertical = dimensionResource(R.dimen.very_small_margin),
                horizontal = 0.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(
            dimensionResource(R.dimen.very_small_margin),
            Alignment.CenterVertically,
        ),
        horizontalAlignment = Alignment.Start,
    ) {
        // top info rows
        if (isChartViewVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.chart_details_info_area_height)),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val infoFieldTitle = stringResource(R.string.info_field_title_max_speed)
                // The same unit string is used for both max and average speed.
                val measurementUnitValue = stringResource(
                    R.string.value_and_measurement_unit,
                    speedInfo?.formattedMaxSpeed ?: "",
                    speedInfo?.formattedUnit ?: "",
                )
                // The first word of the combined value and unit string gets the info-field text
                // size and weight.
                chartInfoItem(
                    infoFieldTitle,
                    WordStyleUtils.buildFirstWordStyled(
                        measurementUnitValue,
                        textSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                        valueWeight = u_2.e.e(),
                    ),
                )
                val infoFieldTitle2 = stringResource(R.string.info_field_title_average_speed)
                val measurementUnitValue2 = stringResource(
                    R.string.value_and_measurement_unit,
                    speedInfo?.formattedAvgSpeed ?: "",
                    speedInfo?.formattedUnit ?: "",
                )
                chartInfoItem(
                    infoFieldTitle2,
                    WordStyleUtils.buildFirstWordStyled(
                        measurementUnitValue2,
                        textSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                        valueWeight = u_2.e.e(),
                    ),
                )
            }
        }

        // Read from the current configuration, so the chart height switches on rotation.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val columnModifier = Modifier.fillMaxSize()
        // Column holding the main content (chart and label)
        Column(
            modifier = columnModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The main area in the middle holds the chart
            Row(
                modifier = if (isLandscape) {
                    // In landscape the chart uses the same fixed height as the info area, not a
                    // share of the screen.
                    Modifier
                        .height(dimensionResource(R.dimen.chart_details_info_area_height))
                } else {
                    // Constrain the chart viewport height when in Portrait
                    Modifier.fillMaxHeight(fraction = 0.8f)
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The chart is composed even when there are no entries: it gets an empty list
                // rather than being skipped, so the chart area keeps its place in the layout.
                SavedTabChartsContent(
                    chartEntries = chartState?.chartEntries ?: emptyList(),
                    chartType = ChartType.SPEED,
                    chartEntryFormatter = chartValueFormatter,
                    addZeroYEntryListener = true,
                    minimumChartSpace = minimumChartSpacing,
                    chartGesture = chartGestureListener,
                    chartValueSelected = chartValueSelectedListener,
                    onInitializeChartView = initializeChartView,
                    xAxisValueFormat = xAxisOption,
                )
            }
            // bottom label row
            if (isChartViewVisible) {
                // Centered horizontally within the column, unlike the start-aligned chart row
                // above.
                Row(
                    modifier =
                        Modifier.align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    ChartXLabel(
                        xAxisOption = xAxisOption,
                        chartState = chartState,
                        distanceSystem = distanceSystem,
                    )
                }
            }
        }
    }
}
