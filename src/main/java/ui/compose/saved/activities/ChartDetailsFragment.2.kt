package ui.compose.saved.activities

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.activitysummary.ChartInfo
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import app.ui.WordStyleUtils
import chartview.ChartViewData
import com.garmin.android.apps.explore.R
import formatting.MetricsFormatter
import ui.compose.saved.charts.LineChart
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem

// Pace tab: the pace statistics rows above the pace chart and its axis label.
@Composable
internal fun PaceTabContent(
    chartState: ChartState?,
    chartValueFormatter: MetricsFormatter,
    minimumChartSpacing: Float,
    distanceSystem: DistanceSystem,
    chartGestureListener: ChartDetailsViewModel.GestureListener,
    chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    xAxisOption: XAxisOption,
    initializeChartView: (Pair<ChartType, ChartViewData>) -> Unit
) {
    // This is false when chartState is null or has no entries. It hides both the statistics block
    // and the x-axis label, so an empty chart shows without stray headings.
    val showInfoAndLabels = !chartState?.chartEntries.isNullOrEmpty()

    BoxWithConstraints {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 0.dp,
                    vertical = dimensionResource(id = R.dimen.very_small_margin)
                ),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.very_small_margin),
                alignment = Alignment.CenterVertically
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // The safe cast yields null when chartInfo is missing or is not pace info. Every field
            // below then falls back to an empty string instead of failing.
            val paceInfo = chartState?.chartInfo as? ChartInfo.PaceInfo
            // Only show the chart details section when there is data to display
            if (showInfoAndLabels) {
                // The fixed height keeps the chart's top edge in the same place no matter how tall
                // the statistics text renders.
                Column(
                    modifier = Modifier.height(dimensionResource(id = R.dimen.chart_details_info_area_height)),
                    verticalArrangement = Arrangement.spacedBy(
                        dimensionResource(id = R.dimen.very_small_margin),
                        alignment = Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The average pace and best pace items share the pace unit. A missing
                        // value shows only the unit text from the value_and_measurement_unit
                        // format.
                        chartInfoItem(
                            title = stringResource(id = R.string.info_field_title_average_pace),
                            value = WordStyleUtils.buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedAvgPace ?: "",
                                    paceInfo?.paceUnitString ?: ""
                                ),
                                titleSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                titleWeight = FontWeight.Light
                            )
                        )
                        // Best pace pairs with average pace in the first row.
                        chartInfoItem(
                            title = stringResource(id = R.string.info_field_title_best_pace),
                            value = WordStyleUtils.buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedBestPace ?: "",
                                    paceInfo?.paceUnitString ?: ""
                                ),
                                titleSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                titleWeight = FontWeight.Light
                            )
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The speed row uses speedUnitString, not the pace unit, because speed and
                        // pace are reported in different units.
                        chartInfoItem(
                            title = stringResource(id = R.string.info_field_title_average_speed),
                            value = WordStyleUtils.buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedAvgSpeed ?: "",
                                    paceInfo?.speedUnitString ?: ""
                                ),
                                titleSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                titleWeight = FontWeight.Light
                            )
                        )
                        // Max speed pairs with average speed in the second row and shares its
                        // unit.
                        chartInfoItem(
                            title = stringResource(id = R.string.info_field_title_max_speed),
                            value = WordStyleUtils.buildFirstWordStyled(
                                text = stringResource(
                                    id = R.string.value_and_measurement_unit,
                                    paceInfo?.formattedMaxSpeed ?: "",
                                    paceInfo?.speedUnitString ?: ""
                                ),
                                titleSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
                                titleWeight = FontWeight.Light
                            )
                        )
                    }
                }
            }
            // Check for landscape orientation
            val orientation = LocalConfiguration.current.orientation
            // Reading LocalConfiguration makes this composable recompose when the device rotates,
            // so the chart height is picked again.
            val isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE)

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Landscape gives the chart the same fixed height as the info area, while portrait
                // gives it 80% of the height left in this column. In portrait, a 500dp column
                // makes a 400dp chart, and the axis label sits below it.
                Row(
                    modifier = if (isLandscape) Modifier.height(dimensionResource(id = R.dimen.chart_details_info_area_height)) else Modifier.fillMaxHeight(
                        0.8f
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The chart is always composed, even with no entries (it gets an empty list),
                    // so initializeChartView and the listeners are always wired up.
                    LineChart(
                        chartEntries = chartState?.chartEntries ?: emptyList(),
                        chartType = ChartType.PACE,
                        chartValueFormatter = chartValueFormatter,
                        drawLeftAxisLabel = true,
                        minimumChartSpacing = minimumChartSpacing,
                        chartGestureListener = chartGestureListener,
                        valueSelectedListener = chartValueSelectedListener,
                        initializeChartView = initializeChartView,
                        xAxisOption = xAxisOption
                    )
                }
                // The label shares the showInfoAndLabels rule with the statistics block, so the
                // axis caption never appears under an empty chart.
                if (showInfoAndLabels) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label text depends on xAxisOption and, for distance axes, on the
                        // chosen distance system.
                        ChartXLabel(xAxisOption, chartState, distanceSystem)
                    }
                }
            }
        }
    }
}
