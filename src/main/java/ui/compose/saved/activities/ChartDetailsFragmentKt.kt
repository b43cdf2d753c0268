package ui.compose.saved.activities

import android.opengl.GLSurfaceView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.activitysummary.ElevationSource
import com.garmin.android.apps.explore.R
import elevation.profile.ElevationDataSource
import formatting.MetricsFormatter
import ui.compose.util.ChartType

@Composable
fun ChartDetailsContent(
    initializeMap: (GLSurfaceView) -> Unit,
    chartValueFormatter: MetricsFormatter,
    chartGestureListener: ChartDetailsViewModel.GestureListener,
    chartValueSelectedListener: ChartDetailsViewModel.ValueSelectedListener,
    initialSelectedChart: ChartType,
    chartDetailsViewModel: ChartDetailsViewModel,
    onClick: (ElevationSource) -> Unit
) {
    val chartDetailsUiState by chartDetailsViewModel.chartStateFlow.collectAsState()
    // The flow may emit null, and until it emits at all the initial selected chart is used, so the
    // chart shown first never waits for the view model.
    val currentChartType by chartDetailsViewModel.currentChartTypeFlow.collectAsState(
        initialSelectedChart
    )
    val xAxisOption by chartDetailsViewModel.xAxisOptionFlow.collectAsState()
    val elevationDataSource by chartDetailsViewModel.elevationDataSourceFlow.collectAsState()

    // This scope is cancelled when this content leaves the composition, so work launched from the
    // charts stops with it.
    val coroutineScope = rememberCoroutineScope()

    // Chart types of all non-empty chart entries in the current state
    val charts = mutableListOf<ChartType>()
    // Null entries and entries without a chart type are skipped; if none remain, the map is told
    // there are no charts.
    chartDetailsUiState.chartStateList.forEach { chartEntry ->
        chartEntry?.chartType?.let {
            charts += it
        }
    }

    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxHeight()
        ) {
            // A null chart type from the flow falls back to the initial selection, so the map
            // always receives a non-null type.
            val currentChartTypeReadOnly = currentChartType ?: initialSelectedChart

            MapContent(initializeMap, onClick, currentChartTypeReadOnly, charts.isNotEmpty())

            Scaffold(
                modifier = Modifier.fillMaxHeight(),
                bottomBar = {
                    renderContent(xAxisOption, onClick)
                },
                content = {
                    layoutChartContent(
                        charts,
                        initialSelectedChart,
                        chartDetailsViewModel,
                        chartValueFormatter,
                        chartGestureListener,
                        chartValueSelectedListener,
                        onClick,
                        coroutineScope,
                        chartDetailsUiState,
                        xAxisOption,
                        elevationDataSource
                    )
                }
            )
        }
    }
}

@Composable
fun dropDownText(dataSource: ElevationDataSource): String {
    // This `when` has no else branch, so adding a new elevation source type fails to compile until
    // it is handled here.
    return when (dataSource) {
        is ElevationDataSource.MapElevationSource -> {
            stringResource(id = R.string.message_using_map_elevation)
        }
        is ElevationDataSource.LineElevationSource -> {
            stringResource(id = R.string.message_using_activity_line_elevation)
        }
        ElevationDataSource.UnavailableElevationSource -> {
            ""
        }
    }
}
