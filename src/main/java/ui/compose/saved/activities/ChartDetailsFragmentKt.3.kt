package ui.compose.saved.activities

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import elevation.profile.ElevationDataSource
import icons.IconTint
import theme.accentColor
import theme.disabledTextColor
import theme.labelTextColor
import theme.selectedTabColor
import theme.unselectedTabColor
import ui.compose.util.ChartType
import ui.compose.util.TextButtonWithIcon
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem

@Composable
internal fun ChartTextTabLayout(
    selectedIndex: Int,
    charts: List<ChartType>,
    onPageSelected: (Int) -> Unit
) {
    // selectedIndex must be a valid index into charts, because the indicator looks up
    // tabPositions[selectedIndex]. An empty charts list therefore cannot be rendered. The empty
    // divider lambda removes the default line under the row.
    TabRow(
        selectedTabIndex = selectedIndex,
        backgroundColor = colorResource(id = R.color.chart_details_tab_row_background_color),
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                height = TabRowDefaults.IndicatorHeight * 1.5f,
                color = accentColor()
            )
        },
        divider = {}
    ) {
        // Tabs only report clicks through onPageSelected. The selected tab changes only when the
        // caller passes a new selectedIndex.
        charts.forEachIndexed { index, chart ->

            Tab(
                selected = index == selectedIndex,
                onClick = { onPageSelected(index) },
                text = {
                    chart.drawChartLabel()
                },
                selectedContentColor = selectedTabColor(),
                unselectedContentColor = unselectedTabColor()
            )
        }
    }
}

@Composable
internal fun ChartXLabel(
    xAxisOption: XAxisOption,
    chartState: ChartState?,
    distanceSystem: DistanceSystem
) {
    // The label is formatted from the x value of the first chart entry. It falls back to 0f when
    // the chart state is null or has no entries.
    val xAxisOptionPosition = chartState?.chartEntries?.firstOrNull()?.x ?: 0f
    val displayedString = XAxisOption.format(xAxisOption, distanceSystem, xAxisOptionPosition)
    val fontSize = fontDimensionResource(id = R.dimen.text_size_small)

    Text(
        text = displayedString,
        modifier = Modifier.padding(top = dimensionResource(R.dimen.very_small_margin)),
        color = labelTextColor(),
        fontSize = fontSize,
        letterSpacing = 0.sp
    )
}

@Composable
internal fun ElevationDataSourceDropDown(
    modifier: Modifier = Modifier,
    options: Set<ElevationDataSource>,
    currentOption: ElevationDataSource,
    expandedIcon: Painter? = null,
    closedIcon: Painter? = null,
    onOptionSelected: (ElevationDataSource) -> Unit
) {

    var isDropdownExpanded by remember {
        mutableStateOf(false)
    }

    Box(modifier = modifier) {
        val displayedText = currentOption.dropDownText()
        // A required source cannot be changed, so it gets the disabled color, no icon and a
        // disabled button. The menu can then never be opened from here.
        val textColor = if (currentOption.isRequired()) disabledTextColor() else accentColor()
        val fontSize = fontDimensionResource(id = R.dimen.text_size_small_medium)
        val icon =
            if (isDropdownExpanded) expandedIcon else closedIcon
        TextButtonWithIcon(
            text = displayedText,
            textSize = fontSize,
            icon =
            if (currentOption.isRequired()) {
                null
            } else {
                icon
            },
            iconTint = IconTint.Default,
            color = textColor,
            enabled = currentOption.isRequired().not(),
            onClick = {
                isDropdownExpanded = !isDropdownExpanded
            }
        )

        DropdownMenu(
            expanded = isDropdownExpanded,
            onDismissRequest = {
                isDropdownExpanded = false
            }
        ) {
            // Menu items follow the iteration order of the options set. A pick closes the menu
            // before reporting the choice.
            options.forEach { openOption ->
                DropdownMenuItem(
                    onClick = {
                        isDropdownExpanded = false
                        onOptionSelected(openOption)
                    },
                    content = { openOption.DrawMenuItem() }
                )
            }
        }
    }
}
