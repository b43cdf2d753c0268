/*
 * Builds the Compose UI for a chart details screen: a map area on top and, below it, paged charts
 * for elevation, pace and speed, with an x-axis switch at the bottom. The view-model overload of
 * ChartDetailsContent collects four flows as state and derives the list of chart types that are
 * present. It hands that list and its listeners to the map section and to the chart section. The
 * paged overload indexes chart states by type and picks a tab composable for each page; the
 * elevation and speed tabs lay out info fields, a LineChart and an x-axis label. User actions from
 * the map buttons, the x-axis switch and the elevation source dropdown are all reported through
 * one onClick callback that takes an ElevationSource value.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import chartview.ChartView
import theme.contentTextColor
import ui.compose.util.fontDimensionResource
import ui.settings.units.DistanceSystem
import androidx.compose.foundation.layout.Box
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import theme.accentColor
import theme.disabledTextColor
import theme.labelTextColor
import theme.selectedTabColor
import theme.unselectedTabColor
import ui.compose.util.TextButtonWithIcon
import app.activitysummary.ChartInfo
import android.content.res.Configuration
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.buildFirstWordStyled
import ui.compose.saved.charts.LineChart
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import theme.textColor
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Layers
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.collections.emptyList
import kotlin.Pair
import androidx.compose.foundation.clickable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntSize
import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ElevationSource.ElevationSourceLidar
import app.activitysummary.ElevationSource.ElevationSourceSrtm
import app.activitysummary.XAxisOption.DistanceXAxis
import app.activitysummary.XAxisOption.TimeXAxis

/**
 * Top-level screen content that reads the view model flows as Compose state, so each new emission
 * recomposes this function. It then stacks the map above a nested Scaffold whose bottom bar holds
 * the x-axis switch and whose body holds the charts.
 */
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
    // The State object itself is kept, not just its value, because it is handed on to
    // ChartDetailsContentLambda; the delegated val below reads the same state for use inside this
    // function.
    val chartDetailsUiStateDelegate = chartDetailsViewModel.chartStateFlow.collectAsState()
    val chartDetailsUiState by chartDetailsUiStateDelegate
    // Collected with initialSelectedChart as its starting value; the result is still treated as
    // nullable further down and falls back to initialSelectedChart.
    val currentChartType by chartDetailsViewModel.currentChartTypeFlow.collectAsState(
        initialSelectedChart
    )
    // Neither of these States is read in this function; each is passed on as a State, the x-axis
    // option to both the bottom bar and the chart content.
    val xAxisOptionDelegate = chartDetailsViewModel.xAxisOptionFlow.collectAsState()
    val elevationDataSourceDelegate = chartDetailsViewModel.elevationDataSourceFlow.collectAsState()

    // Scope bound to this composition and passed to the chart content, so coroutines launched in
    // it are cancelled when this content leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Chart types of all non-empty chart entries in the current state
    val charts = mutableListOf<ChartType>()
    // Rebuilt on every recomposition and kept in list order; for example, a list of [elevation
    // state, null, speed state] gives [ELEVATION, SPEED].
    chartDetailsUiState.chartStateList.forEach { chartEntry ->
        chartEntry?.chartType?.let {
            charts += it
        }
    }

    // The outer Scaffold only supplies padding for the column; the inner Scaffold's content lambda
    // declares its own paddingValues, which shadows this one.
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxHeight()
        ) {
            // Falls back to the chart the screen was opened with while the flow has no type yet.
            val currentChartTypeReadOnly = currentChartType ?: initialSelectedChart

            // The line color legend on the map is shown only when at least one chart type is
            // present.
            MapContent(initializeMap, onClick, currentChartTypeReadOnly, charts.isNotEmpty())

            // Fills the height left under the map, which takes 55%, and reserves room for the
            // x-axis switch as its bottom bar; the padding it computes is passed to the function
            // returned by ChartDetailsContentLambda.
            Scaffold(
                modifier = Modifier.fillMaxHeight(),
                bottomBar = {
                    XAxisSwitchContent(onClick, xAxisOptionDelegate).renderContent()
                },
                content = { paddingValues ->
                    ChartDetailsContentLambda(
                        charts,
                        initialSelectedChart,
                        chartDetailsViewModel,
                        chartValueFormatter,
                        chartGestureListener,
                        chartValueSelectedListener,
                        onClick,
                        0,
                        coroutineScope,
                        chartDetailsUiStateDelegate,
                        xAxisOptionDelegate,
                        elevationDataSourceDelegate
                    )(paddingValues)
                }
            )
        }
    }
}

/**
 * Maps an elevation source to the message shown on the dropdown button; the two data-backed
 * sources are matched by type and the unavailable source yields an empty string. Because the when
 * is used as a value and has no else, it must cover every ElevationDataSource case to compile.
 */
@Composable
fun dropDownText(dataSource: ElevationDataSource): String {
    return when (dataSource) {
        is ElevationDataSource.Map -> {
            stringResource(id = R.string.message_using_map_elevation)
        }
        is ElevationDataSource.LineObject -> {
            stringResource(id = R.string.message_using_activity_line_elevation)
        }
        ElevationDataSource.UnavailableElevationSource -> {
            ""
        }
    }
}

/**
 * Pager of chart tabs that shows one page per entry in charts, in that order, and looks up each
 * page's state and minimum spacing by chart type. Swiping is turned off, so pages change only when
 * code scrolls pagerState.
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
        // Keyed by chart type. Null states end up under a null key that is never looked up, and if
        // two states share a type the later one wins. A type in charts that has no state yields
        // null, which the tab composables accept.
        val chartsData = chartStateList.associateBy { it?.chartType }

        // Paging between charts is driven by the tab row, not by swiping
        HorizontalPager(
            count = charts.size,
            state = pagerState,
            userScrollEnabled = false,
        ) { page ->
            when (charts[page]) {
                // Every branch falls back to 0f spacing when minimumChartSpacingMap has no entry
                // for that type.
                ChartType.ELEVATION -> {
                    val chartState = chartsData[ChartType.ELEVATION]
                    val minimumChartSpacing = minimumChartSpacingMap[ChartType.ELEVATION] ?: 0f
                    ElevationTabContent(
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
                // Only the elevation page receives the elevation source and onClick; the pace and
                // speed pages get neither.
                ChartType.PACE -> {
                    val chartState = chartsData[ChartType.PACE]
                    val minimumChartSpacing = minimumChartSpacingMap[ChartType.PACE] ?: 0f
                    PaceTabContent(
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
                // Chart types other than these three, such as HEART_RATE, reach the empty else
                // branch below, so their page stays blank.
                ChartType.SPEED -> {
                    val chartState = chartsData[ChartType.SPEED]
                    val minimumChartSpacing = minimumChartSpacingMap[ChartType.SPEED] ?: 0f
                    SpeedTabContent(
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
 * Stacks a title over a value, both centered, and forces zero letter spacing on both texts. The
 * value is an AnnotatedString, so styling built by the caller, such as a bold first word, is kept.
 */
@Composable
fun ChartInfoItem(title: String, value: AnnotatedString) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = colorResource(id = R.color.chart_details_info_item_title_color),
            fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_title_text_size),
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
        )
        Text(
            text = value,
            color = contentTextColor(),
            fontSize = fontDimensionResource(id = R.dimen.chart_details_info_field_value_text_size),
            fontWeight = FontWeight.Light,
            letterSpacing = 0.sp,
        )
    }
}

/**
 * Text tab row for switching charts that only reports taps through onPageSelected and keeps no
 * selection of its own, so the caller must feed back a new selectedIndex for the tab and indicator
 * to move. selectedIndex must be a valid index into charts, because the indicator reads
 * tabPositions[selectedIndex].
 */
@Composable
internal fun ChartTextTabLayout(
    selectedIndex: Int,
    charts: List<ChartType>,
    onPageSelected: (Int) -> Unit
) {
    // The indicator is drawn at 1.5 times the default height, and the divider is replaced by an
    // empty lambda so no line appears under the tabs.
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
        // The index passed to onPageSelected is the tab's position in charts, so it lines up with
        // pager pages only when the pager is given the same list.
        charts.forEachIndexed { index, chart ->

            Tab(
                selected = index == selectedIndex,
                onClick = { onPageSelected(index) },
                text = {
                    TabLabelContent(chart)()
                },
                selectedContentColor = selectedTabColor(),
                unselectedContentColor = unselectedTabColor()
            )
        }
    }
}

/**
 * Label under a chart that names the x-axis unit. Its text comes from getXAxisPreferredUnitId, an
 * extension declared on XAxisOption's companion and brought into scope by with(XAxisOption).
 */
@Composable
internal fun ChartXLabel(
    xAxisOption: XAxisOption,
    chartState: ChartState?,
    distanceSystem: DistanceSystem
) {
    // Uses the x of the first chart entry as the position handed to the unit lookup, or 0f when
    // there is no state, no entry list or an empty one.
    val xAxisOptionPosition = chartState?.chartEntries?.firstOrNull()?.x ?: 0f
    val displayedString = with(XAxisOption) { xAxisOption.getXAxisPreferredUnitId(distanceSystem, xAxisOptionPosition) }
    val fontSize = fontDimensionResource(id = R.dimen.text_size_small)

    Text(
        text = displayedString,
        modifier = Modifier.padding(top = dimensionResource(R.dimen.very_small_margin)),
        color = labelTextColor(),
        fontSize = fontSize,
        letterSpacing = 0.sp
    )
}

/**
 * Button that shows the current elevation source and opens a menu of options. When
 * currentOption.required is true, the button is disabled, drawn in the disabled color and without
 * an icon, so the menu cannot be opened.
 */
@Composable
internal fun ElevationDataSourceDropDown(
    modifier: Modifier = Modifier,
    options: Set<ElevationDataSource>,
    currentOption: ElevationDataSource,
    expandedIcon: Painter? = null,
    closedIcon: Painter? = null,
    onOptionSelected: (ElevationDataSource) -> Unit
) {

    // The open state lives only in this composable and is not reported to the caller; it starts
    // closed again whenever the dropdown re-enters the composition.
    var isDropdownExpanded by remember {
        mutableStateOf(false)
    }

    Box(modifier = modifier) {
        val displayedText = dropDownText(currentOption)
        // required decides the text color here and, in the button below, whether it is enabled and
        // shows an icon.
        val textColor = if (currentOption.required) disabledTextColor() else accentColor()
        val fontSize = fontDimensionResource(id = R.dimen.text_size_small_medium)
        // The arrow follows the open state: expandedIcon while the menu is shown, closedIcon
        // otherwise. Either icon may be null, in which case no icon is drawn.
        val icon =
            if (isDropdownExpanded) expandedIcon else closedIcon
        TextButtonWithIcon(
            text = displayedText,
            fontSize = fontSize,
            icon =
            if (currentOption.required) {
                null
            } else {
                icon
            },
            textColor = textColor,
            enabled = currentOption.required.not(),
            onClick = {
                isDropdownExpanded = !isDropdownExpanded
            }
        )

        // Tapping outside only closes the menu; no option is reported.
        DropdownMenu(
            expanded = isDropdownExpanded,
            onDismissRequest = {
                isDropdownExpanded = false
            }
        ) {
            // Options are listed in the Set's iteration order. Picking one closes the menu before
            // reporting it, even when it is the current option. The content lambda is invoked with
            // this, the item's RowScope, as its receiver.
            options.forEach { openOption ->
                DropdownMenuItem(
                    onClick = {
                        isDropdownExpanded = false
                        onOptionSelected(openOption)
                    },
                    content = { DropdownMenuItemContent(openOption)(this) }
                )
            }
        }
    }
}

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
    initializeChartView: (Pair<ChartType, ChartView>) -> Unit,
    onClick: (ElevationSource) -> Unit,
    elevationDataSource: ElevationDataSource
) {
    // True only for a state with at least one entry; a null state or an empty list hides the info
    // fields.
    val shouldShowChartInfo = !chartState?.chartEntries.isNullOrEmpty()
    BoxWithConstraints {
        // Vertical padding and spacing of very_small_margin apply only while the elevation source
        // is unavailable. With a source, the dropdown sits at the top with no gap.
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
            // Safe cast, so if chartInfo is not elevation info, every field below shows an empty
            // string instead of failing.
            val elevationInfo = chartState?.chartInfo as? ChartInfo.ElevationInfo
            // The source picker is hidden entirely when no elevation source is available.
            if (elevationDataSource != ElevationDataSource.UnavailableElevationSource) {
                // Remembered without keys, so the two option objects are created once and kept
                // across recompositions of this tab.
                val sources = remember {
                    setOf(
                        ElevationDataSource.LineObject(),
                        ElevationDataSource.Map()
                    )
                }
                // The selection callback is remembered with onClick as its key, so its identity
                // changes only when onClick does. Each choice is wrapped in
                // ElevationSource.ElevationSourceFromData before it is reported.
                ElevationDataSourceDropDown(
                    options = sources,
                    currentOption = elevationDataSource,
                    expandedIcon = painterResource(R.drawable.ic_baseline_keyboard_arrow_up_24),
                    closedIcon = painterResource(R.drawable.ic_baseline_keyboard_arrow_down_24),
                    onOptionSelected = remember(onClick) {
                        { dataSource: ElevationDataSource ->
                            onClick(ElevationSource.ElevationSourceFromData(dataSource))
                        }
                    },
                )
            }

            // elevation info values
            if (shouldShowChartInfo) {
                // Two rows of two fields each: gain and loss first, then minimum and maximum
                // elevation, spread to the row's edges.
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
                        // Each value goes through buildFirstWordStyled with the title text size
                        // and bold weight. A missing value becomes an empty string, so the field
                        // still shows its title.
                        ChartInfoItem(
                            title = stringResource(R.string.info_field_title_elevation_gain),
                            value = buildFirstWordStyled(
                                text = elevationInfo?.formattedTotalAscent ?: "",
                                fontSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        ChartInfoItem(
                            title = stringResource(R.string.info_field_title_elevation_loss),
                            value = buildFirstWordStyled(
                                text = elevationInfo?.formattedTotalDescent ?: "",
                                fontSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        ChartInfoItem(
                            title = stringResource(R.string.info_field_title_min_elevation),
                            value = buildFirstWordStyled(
                                text = elevationInfo?.formattedMinElevation ?: "",
                                fontSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        ChartInfoItem(
                            title = stringResource(R.string.info_field_title_max_elevation),
                            value = buildFirstWordStyled(
                                text = elevationInfo?.formattedMaxElevation ?: "",
                                fontSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                                fontWeight = FontWeight.Bold,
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
                // In landscape the chart gets a fixed height from chart_details_info_area_height;
                // in portrait it takes 80% of the height left in this column after the fields
                // above.
                val chartModifier = if (currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Modifier.height(dimensionResource(R.dimen.chart_details_info_area_height))
                } else {
                    Modifier.fillMaxHeight(0.8f)
                }
                Row(
                    chartModifier,
                ) {
                    // An empty list is passed when there is no state, so the chart is still
                    // composed even with nothing to plot; y scaling is turned on for the elevation
                    // chart.
                    LineChart(
                        values = chartState?.chartEntries ?: listOf(),
                        chartType = ChartType.ELEVATION,
                        chartValueFormatter = chartValueFormatter,
                        isScaleYEnabled = true,
                        minimumSpacing = minimumChartSpacing,
                        chartGestureListener = chartGestureListener,
                        chartValueSelectedListener = chartValueSelectedListener,
                        initializeChartView = initializeChartView,
                        xAxisOption = xAxisOption
                    )
                }

                // legend
                if (!chartState?.chartEntries.isNullOrEmpty()) {
                    // Shown under the same condition as the info fields, so the x label never sits
                    // under an empty chart.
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

/**
 * Rounded pill with a label, an icon and a second label in one row. Both labels use weight 1
 * without fill, so each takes only what it needs, up to an equal share. iconWeight sets the icon's
 * width relative to the labels.
 */
@Composable
fun Legend(
    painter: Painter,
    startText: String,
    endText: String,
    modifier: Modifier = Modifier,
    iconWeight: Float
) {
    // Read once to seed the shared size state, which is remembered without keys.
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
        // After each layout pass, an ellipsized last line lowers the shared size, which recomposes
        // both labels and measures them again. The loop stops once neither is cut off, so a 14sp
        // start becomes 12.6sp, then 11.34sp, and so on. The code only ever lowers the size, so it
        // never grows back within this composition.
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
                    // Writing the state triggers the recomposition; multiplying a TextUnit by a
                    // Double gives a TextUnit in the same unit.
                    textSize.setTextSizeState(textSize.value * 0.9)
                }
            },
            modifier = Modifier.weight(1f, fill = false)
        )
        // Tint is Unspecified, so the drawable keeps its own colors; contentDescription is null,
        // so accessibility services skip the icon.
        Icon(
            painter = painter,
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.weight(iconWeight)
        )
        // Reads and shrinks the same shared size as the start label, so a cut-off end label also
        // makes the start label smaller.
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
 * Assigns the given size to the state, so composables reading value are recomposed with it.
 */
fun MutableState<TextUnit>.setTextSizeState(value: TextUnit) {
    this.value = value
}

/**
 * Picks the legend for a chart type. Elevation uses grade labels with an icon weight of 0.8; pace,
 * speed and heart rate use slower/faster labels with an icon weight of 2. Any other type renders
 * nothing.
 */
@Composable
fun LineColorLegend(chartType: ChartType, modifier: Modifier = Modifier) {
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

/**
 * Map area of the chart screen: the map view, its floating buttons and, if asked for,
 * the line color legend of the current chart type.
 */
@Composable
fun MapContent(
    initializeMap: (GLSurfaceView) -> Unit,
    onClick: (ElevationSource) -> Unit,
    currentChartType: ChartType,
    showLineColorLegend: Boolean = false,
) {
    // The map area takes 55% of the available height, and the charts below get the rest.
    Column(
        modifier = Modifier.fillMaxHeight(fraction = 0.55f)
    ) {
        Box(modifier = Modifier) {
            // The factory runs once, when the view enters the composition, so initializeMap
            // receives a single GLSurfaceView. The update block is empty, so later recompositions,
            // including one with a new initializeMap, leave the view untouched.
            AndroidView(
                factory = { context ->
                    GLSurfaceView(context).also {
                        initializeMap(it)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { }
            )
            // Overlay row aligned to the map's top start. It is drawn above the map because it
            // comes after the AndroidView in the Box.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        vertical = dimensionResource(id = R.dimen.medium_medium_margin),
                        horizontal = dimensionResource(id = R.dimen.small_margin)
                    )
                    .fillMaxWidth()
            ) {
                // Back button. Like the other map buttons, it has no handler of its own and
                // reports a fixed ElevationSource value through onClick, here
                // ElevationSourceDefault.
                FloatingActionButton(
                    onClick = { onClick(ElevationSource.ElevationSourceDefault) },
                    modifier = Modifier.size(dimensionResource(id = R.dimen.back_floating_action_button_fab_size)),
                    backgroundColor = colorResource(id = R.color.app_widget_background),
                    content = {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "navigate_back",
                            tint = Color.White
                        )
                    },
                )
                // The legend takes 75% of the width left in the row after the back button, ahead
                // of the button column.
                if (showLineColorLegend) {
                    LineColorLegend(
                        chartType = currentChartType,
                        modifier = Modifier
                            .padding(top = dimensionResource(id = R.dimen.extra_small_margin))
                            .fillMaxWidth(fraction = 0.75f)
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                ) {
                    // The layers button reports ElevationSourceTerrain; the centering button below
                    // it reports ElevationSourceGps.
                    FloatingActionButton(
                        onClick = { onClick(ElevationSource.ElevationSourceTerrain) },
                        modifier = Modifier.size(dimensionResource(id = R.dimen.map_layers_floating_action_button_fab_size)),
                        backgroundColor = colorResource(id = R.color.app_widget_background),
                        content = {
                            Icon(
                                imageVector = Icons.Filled.Layers,
                                contentDescription = "layers_icon",
                                tint = Color.White
                            )
                        },
                    )
                    FloatingActionButton(
                        onClick = { onClick(ElevationSource.ElevationSourceGps) },
                        modifier = Modifier
                            .padding(top = dimensionResource(id = R.dimen.medium_small_margin))
                            .size(dimensionResource(id = R.dimen.center_map_projection_floating_action_button_fab_size)),
                        backgroundColor = colorResource(id = R.color.app_widget_background),
                        content = {
                            Icon(
                                imageVector = Icons.Filled.CenterFocusStrong,
                                contentDescription = "pan_to_fit_icon",
                                tint = Color.White
                            )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Speed tab: max and average speed fields above a speed LineChart and its x-axis label. Unlike the
 * elevation tab, it always pads and spaces its content by very_small_margin and turns on touch
 * rather than y scaling for the chart.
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
    // Gates both the info row and the x label; it is false for a null state, null entries or an
    // empty list.
    val isChartViewVisible = chartState?.chartEntries?.isNotEmpty() ?: false
    // If chartInfo is not speed info, both values and the unit fall back to empty strings.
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
                // Value and unit are joined by the value_and_measurement_unit format string, and
                // the result is passed through buildFirstWordStyled with the title text size and
                // light weight.
                val measurementUnitValue = stringResource(
                    R.string.value_and_measurement_unit,
                    speedInfo?.formattedMaxSpeed ?: "",
                    speedInfo?.formattedUnit ?: "",
                )
                ChartInfoItem(
                    infoFieldTitle,
                    buildFirstWordStyled(
                        measurementUnitValue,
                        fontSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                        fontWeight = FontWeight.Light,
                    ),
                )
                val infoFieldTitle2 = stringResource(R.string.info_field_title_average_speed)
                val measurementUnitValue2 = stringResource(
                    R.string.value_and_measurement_unit,
                    speedInfo?.formattedAvgSpeed ?: "",
                    speedInfo?.formattedUnit ?: "",
                )
                ChartInfoItem(
                    infoFieldTitle2,
                    buildFirstWordStyled(
                        measurementUnitValue2,
                        fontSize = fontDimensionResource(R.dimen.chart_details_info_field_title_text_size),
                        fontWeight = FontWeight.Light,
                    ),
                )
            }
        }

        // Same sizing rule as the elevation chart: a fixed height in landscape, and 80% of the
        // remaining height in portrait.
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
                    Modifier
                        .height(dimensionResource(R.dimen.chart_details_info_area_height))
                } else {
                    // Constrain the chart viewport height when in Portrait
                    Modifier.fillMaxHeight(fraction = 0.8f)
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Composed even when there are no entries, using an empty list.
                LineChart(
                    values = chartState?.chartEntries ?: emptyList(),
                    chartType = ChartType.SPEED,
                    chartValueFormatter = chartValueFormatter,
                    isTouchEnabled = true,
                    minimumSpacing = minimumChartSpacing,
                    chartGestureListener = chartGestureListener,
                    chartValueSelectedListener = chartValueSelectedListener,
                    initializeChartView = initializeChartView,
                    xAxisOption = xAxisOption,
                )
            }
            // bottom label row
            if (isChartViewVisible) {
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

/**
 * Two clickable labels for the x-axis choice. The current option gets the enabled color and normal
 * weight, the other the disabled color and medium weight. Taps do not change xAxisOption here;
 * they are reported through onClick, and the new choice shows only once the caller passes it back
 * in.
 */
@Composable
fun XAxisSwitch(
    xAxisOption: XAxisOption,
    onClick: (ElevationSource) -> Unit
) {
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
        // When tapped, the time label reports ElevationSourceSrtm.
        Text(
            text = stringResource(id = R.string.message_details_label_time),
            modifier = Modifier.clickable(
                onClick = {
                    onClick.invoke(ElevationSourceSrtm)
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
        // When tapped, the distance label reports ElevationSourceLidar.
        Text(
            text = stringResource(id = R.string.info_field_title_distance),
            modifier = Modifier.clickable(
                onClick = {
                    onClick.invoke(ElevationSourceLidar)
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
 * Each of these helpers returns the current value of the State it is given; a read made during
 * composition subscribes the caller to later changes of that State.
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

private fun readColorValue(i0: MutableState<IntSize>): IntSize {
    return i0.value
}
