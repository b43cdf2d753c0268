package ui.compose.saved.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.garmin.android.apps.explore.R
import theme.textColor
import ui.compose.util.ChartType
import ui.compose.util.fontDimensionResource

@Composable
fun Legend(
    painter: Painter,
    startText: String,
    endText: String,
    modifier: Modifier = Modifier,
    iconWeight: Float
) {
    // This is only the starting size. remember keeps the shrunk value and ignores later changes to
    // this resource.
    val initialTextSize = fontDimensionResource(R.dimen.text_size_small_medium)
    // Shared by both labels so they always shrink together.
    val textSize = remember { mutableStateOf(initialTextSize) }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.chart_details_line_color_legend_corner_radius)))
            .background(colorResource(R.color.chart_details_line_legend_background_color))
            .padding(horizontal = dimensionResource(R.dimen.medium_small_margin))
            .height(dimensionResource(R.dimen.chart_details_line_color_legend_height))
            .width(dimensionResource(R.dimen.chart_details_line_color_legend_width)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // fill = false lets the label use less than its weighted share, so a short label leaves
        // room for the icon.
        Text(
            text = startText,
            color = textColor(),
            fontSize = textSize.value,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            onTextLayout = { textLayoutResult ->
                // Shrink the text by 10% while the last line is cut off.
                if (textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)) {
                    // Writing the shared state triggers a new layout, so this runs again until the
                    // line fits. Each pass takes 90%: 14sp becomes 12.6sp, then 11.34sp. The label
                    // that overflows shrinks both labels.
                    textSize.setTextSizeState(textSize.value * 0.9)
                }
            },
            modifier = Modifier.weight(1f, fill = false)
        )
        // The icon has no content description because the two labels carry the meaning.
        // Color.Unspecified keeps the drawable's own colours.
        Icon(
            painter = painter,
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.weight(iconWeight)
        )
        Text(
            text = endText,
            color = textColor(),
            fontSize = textSize.value,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            onTextLayout = { textLayoutResult ->
                // Shrink the text by 10% while the last line is cut off.
                if (textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)) {
                    textSize.setTextSizeState(textSize.value * 0.9)
                }
            },
            modifier = Modifier.weight(1f, fill = false)
        )
    }
}

/**
 * The assignment recomposes every reader of this state.
 */
fun MutableState<TextUnit>.setTextSizeState(value: TextUnit) {
    this.value = value
}

@Composable
fun LineColorLegend(chartType: ChartType, modifier: Modifier = Modifier) {
    // Any other chart type draws no legend at all.
    when (chartType) {
        ChartType.ELEVATION -> {
            Legend(
                painterResource(id = R.drawable.ic_less_grade_more_grade),
                stringResource(id = R.string.label_less_grade),
                stringResource(id = R.string.label_more_grade),
                modifier,
                0.8f
            )
        }
        // These chart types share one legend, with an icon weight of 2 against 1 for each label.
        // Elevation uses 0.8.
        ChartType.PACE, ChartType.SPEED, ChartType.HEART_RATE -> {
            Legend(
                painterResource(id = R.drawable.ic_slower_faster),
                stringResource(id = R.string.label_slower),
                stringResource(id = R.string.label_faster),
                modifier,
                2f
            )
        }
        else -> {}
    }
}
