package ui.compose.saved.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ElevationSource
import app.activitysummary.ElevationSource.ElevationSourceLidar
import app.activitysummary.ElevationSource.ElevationSourceSrtm
import app.activitysummary.XAxisOption
import app.activitysummary.XAxisOption.DistanceXAxis
import app.activitysummary.XAxisOption.TimeXAxis
import com.garmin.android.apps.explore.R
import elevation.profile.ElevationDataSource
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource

/**
 * Two-label switch for the chart's x axis; the label matching xAxisOption gets the enabled color.
 * A click passes an ElevationSource, not an XAxisOption, so the caller decides what each source
 * means for the axis.
 */
@Composable
fun XAxisSwitch(
    xAxisOption: XAxisOption,
    onClick: (ElevationSource) -> Unit
) {
    // Background comes before padding, so the bottom padding is painted too. spacedBy with
    // CenterHorizontally keeps a fixed gap between the labels and centers them as a group.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.chart_details_tab_row_background_color))
            .padding(bottom = dimensionResource(id = R.dimen.very_small_margin)),
        horizontalArrangement = Arrangement.spacedBy(
            space = dimensionResource(id = R.dimen.large_margin),
            alignment = Alignment.CenterHorizontally
        )
    ) {
        Text(
            text = stringResource(id = R.string.message_details_label_time),
            modifier = Modifier.clickable(
                onClick = {
                    onClick.invoke(ElevationSourceLidar)
                }
            ),
            color = if (xAxisOption == TimeXAxis) {
                colorResource(id = R.color.x_axis_label_text_color_enabled)
            } else {
                colorResource(id = R.color.x_axis_label_text_color_disabled)
            },
            fontSize = fontDimensionResource(id = R.dimen.text_size_medium_medium),
            fontWeight = if (xAxisOption == TimeXAxis) FontWeight.Normal else FontWeight.Medium
        )
        Text(
            text = stringResource(id = R.string.info_field_title_distance),
            modifier = Modifier.clickable(
                onClick = {
                    onClick.invoke(ElevationSourceSrtm)
                }
            ),
            color = if (xAxisOption == DistanceXAxis) {
                colorResource(id = R.color.x_axis_label_text_color_enabled)
            } else {
                colorResource(id = R.color.x_axis_label_text_color_disabled)
            },
            fontSize = fontDimensionResource(id = R.dimen.text_size_medium_medium),
            fontWeight = if (xAxisOption == DistanceXAxis) FontWeight.Normal else FontWeight.Medium
        )
    }
}

/**
 * Each reader returns the current snapshot value. When called during composition, that read is
 * tracked, so the calling scope recomposes when the state changes.
 */
private fun readRangeState(k1: State<ChartDetailsUiState>): ChartDetailsUiState {
    return k1.value
}

private fun readChartType(k1: State<ChartType>): ChartType {
    return k1.value
}

private fun readXAxisOption(k1: State<XAxisOption>): XAxisOption {
    return k1.value
}

private fun readSelectedOption(k1: State<ElevationDataSource>): ElevationDataSource {
    return k1.value
}

/**
 * Returns the stored IntSize as is and does not convert it to a color.
 */
private fun readColorValue(i0: MutableState<IntSize>): IntSize {
    return i0.value
}
