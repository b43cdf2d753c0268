package ui.compose.saved.activities

import app.activitysummary.ChartInfo
import app.activitysummary.ChartState
import app.activitysummary.ElevationSource
import app.activitysummary.XAxisOption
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import chartview.ChartViewBase
import com.garmin.android.apps.explore.R
import elevation.profile.ElevationDataSource
import formatting.MetricsFormatter
import app.ui.buildFirstWordStyled
import ui.compose.saved.charts.LineChart
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem

/**
 * Elevation tab of the chart details screen: elevation data source picker, elevation info fields,
 * the elevation chart and its x-axis label.
 */
@Composable
fun ElevationTabContent(
    chartState: ChartState?,
    chartValueFormatter: MetricsFormatter,
    minimumChartSpacing: Float,
    distanceSystem: DistanceSystem,
    chartGestureListener: ChartDetailsViewModel.GestureListener,
    chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    xAxisOption: XAxisOption,
    initializeChartView: (Pair<ChartType, ChartViewBase?>) -> Unit,
    onClick: (ElevationSource) -> Unit,
    elevationDataSource: ElevationDataSource
) {
    // True only when chartState is non-null and has at least one chart entry, so a null state and
    // an empty entry list both hide the elevation info fields.
    val shouldShowChartInfo = !chartState?.chartEntries.isNullOrEmpty()
    BoxWithConstraints {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    vertical = if (elevationDataSource == ElevationDataSource.UnavailableElevationSource) {
                        dimensionResource(R.dimen.very_small_margin)
                    } else {
                        0.dp
                    }
                ),
            verticalArrangement = Arrangement.spacedBy(
                if (elevationDataSource == ElevationDataSource.UnavailableElevationSource) {
                    dimensionResource(R.dimen.very_small_margin)
                } else {
                    0.dp
                },
                Alignment.CenterVertically
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The safe cast yields null when chartInfo is missing or is not elevation info; each
            // field then gets an empty string.
            val elevationInfo = chartState?.chartInfo as? ChartInfo.ElevationInfo
            if (elevationDataSource != ElevationDataSource.UnavailableElevationSource) {
                // Built once and kept across recompositions because remember has no keys, so the
                // drop-down always offers these two sources.
                val sources = remember {
                    setOf(
                        ElevationDataSource.LineElevationSource(),
                        ElevationDataSource.MapElevationSource()
                    )
                }
                // The selection callback is re-created only when onClick changes, and it wraps the
                // chosen source in ElevationSource.DataSourceSelected.
                ElevationDataSourceDropDown(
                    sources = sources,
                    selected = elevationDataSource,
                    upArrowPainter = painterResource(R.drawable.ic_baseline_keyboard_arrow_up_24),
                    downArrowPainter = painterResource(R.drawable.ic_baseline_keyboard_arrow_down_24),
                    onItemSelected = remember(onClick) {
                        { dataSource: ElevationDataSource ->
                            onClick(ElevationSource.DataSourceSelected(dataSource))
                        }
                    },
                )
            }

            // elevation info values
            if (shouldShowChartInfo) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(
                        dimensionResource(R.dimen.very_small_margin),
                        Alignment.CenterVertically
                    ),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // Gain and loss share one row, and min and max share the next;
                        // SpaceBetween pushes each pair to opposite edges.
                        chartInfoItem(
                            title = stringResource(R.string.info_field_title_elevation_gain),
                            text = buildFirstWordStyled(
                                text = elevationInfo?.formattedTotalAscent ?: "",
                                firstWordSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                firstWordWeight = FontWeight.Bold,
                            ),
                        )
                        chartInfoItem(
                            title = stringResource(R.string.info_field_title_elevation_loss),
                            text = buildFirstWordStyled(
                                text = elevationInfo?.formattedTotalDescent ?: "",
                                firstWordSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                firstWordWeight = FontWeight.Bold,
                            ),
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        chartInfoItem(
                            title = stringResource(R.string.info_field_title_min_elevation),
                            text = buildFirstWordStyled(
                                text = elevationInfo?.formattedMinElevation ?: "",
                                firstWordSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                firstWordWeight = FontWeight.Bold,
                            ),
                        )
                        chartInfoItem(
                            title = stringResource(R.string.info_field_title_max_elevation),
                            text = buildFirstWordStyled(
                                text = elevationInfo?.formattedMaxElevation ?: "",
                                firstWordSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                firstWordWeight = FontWeight.Bold,
                            ),
                        )
                    }
                }
            }
            // chart and legend for x-axis
            val currentConfiguration = LocalConfiguration.current
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Landscape uses a fixed chart height from resources, while portrait gives the
                // chart 80% of the height left in this column, leaving the rest for the legend.
                val chartModifier = if (currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Modifier.height(dimensionResource(R.dimen.chart_details_info_area_height))
                } else {
                    Modifier.fillMaxHeight(0.8f)
                }
                Row(
                    chartModifier,
                ) {
                    // The chart is composed even when there is no state, using an empty entry
                    // list, so only the info fields and the legend depend on having entries.
                    LineChart(
                        data = chartState?.chartEntries ?: listOf(),
                        chartType = ChartType.ELEVATION,
                        valueFormatter = chartValueFormatter,
                        scale = true,
                        minimumChartSpacing = minimumChartSpacing,
                        gestureListener = chartGestureListener,
                        valueSelectedListener = chartValueSelectedListener,
                        initializeChartView = initializeChartView,
                        xAxisOption = xAxisOption
                    )
                }

                // legend
                if (!chartState?.chartEntries.isNullOrEmpty()) {
                    // Uses the same test as shouldShowChartInfo, so the x-axis label appears only
                    // when there is at least one entry.
                    Row(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    ) {
                        ChartXLabel(xAxisOption, chartState, distanceSystem)
                    }
                }
            }
        }
    }
}
