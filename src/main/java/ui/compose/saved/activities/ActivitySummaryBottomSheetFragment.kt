/*
 * Shows an activity's summary as a Compose bottom sheet: a header with title, date, three headline
 * values and share, playback and more-action buttons, then one titled line chart per chart type
 * that the activity type lists. The fragment only builds a ComposeView and passes the injected
 * formatter and unit preferences, plus a view model shared with its parent fragment, to the
 * composables. State flows down from summaryStateFlow and chartZoomFlow, collected as Compose
 * state, and every user action flows back up as an ActivitySummaryEvent given to emitClick. The
 * list's scroll position is reported back as a toolbar-title visibility flag.
 */
package ui.compose.saved.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.activitysummary.ActivitySummaryViewModelFactory
import app.units.UnitPreferences
import base.BaseFragment
import com.google.accompanist.themeadapter.material.MdcTheme
import formatting.DisplayFormatter
import javax.inject.Inject
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import com.github.mikephil.charting.data.Entry
import formatting.MetricsFormatter
import app.activitysummary.ActivitySummaryEvent
import app.activitysummary.ActivitySummaryUiState
import app.activitysummary.ChartInfo as ChartInfoData
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import theme.accentColor
import theme.onAccentColor
import theme.primaryTextColor
import theme.secondaryButtonColor
import theme.secondaryTextColor
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.SectionHeader
import ui.compose.saved.charts.LineChart
import ui.compose.util.ButtonWithIconAndText
import ui.compose.util.ChartType
import ui.compose.util.MoreActionButton
import ui.compose.util.OutlinedButtonWithIconAndText
import ui.compose.util.BottomSheetHandle
import ui.compose.util.TextButtonWithIcon
import ui.compose.util.fontDimensionResource
import ui.compose.util.VerticalNestedScrollView
import ui.settings.units.DistanceSystem
import animation.AlphaCalculator
import app.activitysummary.XAxisOption.Companion.getXAxisPreferredUnitId

/**
 * Host fragment whose whole view is a ComposeView; it keeps no UI state of its own and reads
 * everything from the shared view model. Because the view model's owner comes from
 * requireParentFragment, this fragment has to be added as a child of another fragment, or the
 * first access of viewModel throws IllegalStateException.
 */
class ActivitySummaryBottomSheetFragment : BaseFragment() {

    /**
     * scoped to the parent fragment rather than to this bottom sheet
     */
    private val viewModel: ActivitySummaryViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory },
    )

    /**
     * Read lazily inside factoryProducer, so it has to be injected before viewModel is first
     * accessed; as a lateinit property it throws UninitializedPropertyAccessException if read
     * earlier.
     */
    @Inject
    lateinit var viewModelFactory: ActivitySummaryViewModelFactory

    /**
     * Handed unchanged to every LineChartWithInfo, which passes it on to LineChart.
     */
    @Inject
    lateinit var chartValueFormatter: DisplayFormatter

    /**
     * Each chart section reads distanceSystemPreference from it to choose the distance unit shown
     * in the x-axis legend.
     */
    @Inject
    lateinit var unitsSettingsRepository: UnitPreferences

    /**
     * Builds the whole view in code from the fragment's context rather than inflating a layout;
     * the view model is not touched here, only inside the content lambda once it composes.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val composeView = ComposeView(context = requireContext())
        // setContent only registers the content; composition runs once the view is attached to a
        // window, so viewModel and the injected fields are first read then, not during
        // onCreateView.
        composeView.setContent {
            // MdcTheme builds the Compose MaterialTheme from the context's Material Components
            // theme, so MaterialTheme.colors.background used in the gradient below matches the
            // surrounding View theme.
            MdcTheme {
                ActivitySummaryBottomSheetContent(
                    viewModel = viewModel,
                    chartValueFormatter = chartValueFormatter,
                    unitsSettingsRepository = unitsSettingsRepository,
                )
            }
        }
        return composeView
    }
}

/**
 * Root composable of the sheet: collects both view model flows, lays out the header above a
 * LazyColumn of chart sections inside a VerticalNestedScrollView, and reports the scroll-driven
 * toolbar flag back to the view model. It recomposes whenever the summary state or the zoom value
 * emits.
 */
@Composable
private fun ActivitySummaryBottomSheetContent(
    viewModel: ActivitySummaryViewModel,
    chartValueFormatter: MetricsFormatter,
    unitsSettingsRepository: UnitPreferences,
) {
    // Shared by VerticalNestedScrollView and the toolbar-title flag below; remember keeps the
    // scroll position across recompositions.
    val listState: LazyListState = rememberLazyListState()
    // Until chartZoomFlow emits, 0.59f is used as the starting value, so the first frame draws the
    // handle with the alpha that AlphaCalculator gives for that value.
    val slideOffset = viewModel.chartZoomFlow.collectAsState(0.59f).value
    // Recomputed on every emission of chartZoomFlow and passed only to the header, where it drives
    // the sheet handle.
    val slideAlpha = AlphaCalculator.calculateAlpha(1f, slideOffset)

    // The toolbar title shows once the list has scrolled past the header
    val shouldShowToolbarTitle by derivedStateOf {
        // firstVisibleItemScrollOffset is in pixels within the first visible item, and any index
        // above 0 shows the title regardless of offset. Example: index 0 with offset 171 gives
        // true, index 0 with offset 170 gives false, index 1 with offset 0 gives true.
        listState.firstVisibleItemScrollOffset > 170 || listState.firstVisibleItemIndex > 0
    }

    // No initial value is given, which collectAsState only allows for a StateFlow, so the first
    // frame already has the view model's current summary; reading .value here makes this
    // composable recompose on each new state.
    val summaryUiState = viewModel.summaryStateFlow.collectAsState().value

    // The nested-scroll interop connection lets this Compose scrolling take part in nested
    // scrolling with View-based parents around the ComposeView. The background is a vertical
    // gradient from the activity type's colour at the top to the theme background at the bottom.
    VerticalNestedScrollView(
        modifier = Modifier
            .nestedScroll(rememberNestedScrollInteropConnection())
            .background(
                Brush.verticalGradient(
                    listOf(
                        summaryUiState.activityType.color,
                        MaterialTheme.colors.background
                    )
                )
            ),
        state = listState,
        header = {
            ActivitySummaryHeader(
                slideAlpha = slideAlpha,
                uiState = summaryUiState,
                onClick = { viewModel.emitClick(it) },
                onMoreActionClicked = { viewModel.emitClick(ActivitySummaryEvent.Idle) },
            )
        },
    ) {
        // wrapContentHeight lets the column take the height of its chart sections inside the outer
        // scroll view instead of filling it.
        LazyColumn(
            modifier = Modifier.wrapContentHeight(),
        ) {
            // One section per chart type listed by the activity type, in that order. The matching
            // ChartState is the first entry in chartStateList with the same chartType, so later
            // duplicates are ignored, and a type with no entry gets null, which LineChartWithInfo
            // draws as an empty chart with no info line, button or legend. Items have no explicit
            // key, so they are identified by position.
            items(summaryUiState.activityType.chartTypes) { chartType ->
                LineChartWithInfo(
                    activityChartType = chartType,
                    chartState = summaryUiState.chartStateList.firstOrNull { it.chartType == chartType },
                    chartValueFormatter = chartValueFormatter,
                    onViewChartClick = { viewModel.emitClick(it) },
                    unitsSettingsRepository = unitsSettingsRepository,
                )
            }
        }
    }

    // Keyed on the flag, so the effect runs once on first composition and again only when the flag
    // flips; the view model sees each true/false transition rather than every scroll frame.
    LaunchedEffect(shouldShowToolbarTitle) {
        viewModel.setSectionOneVisible(
            visible = shouldShowToolbarTitle
        )
    }
}

/**
 * Header drawn above the charts: the sheet handle pinned to the top centre, then a column with
 * icon, title and date, the first value with its unit, the max-speed and elevation-gain pair, and
 * a row of share, playback and more-action buttons. Clicks leave only through the two callbacks.
 */
@Composable
private fun ActivitySummaryHeader(
    modifier: Modifier = Modifier,
    slideAlpha: Float,
    uiState: ActivitySummaryUiState,
    onClick: (ActivitySummaryEvent) -> Unit,
    onMoreActionClicked: (SavedTabMoreAction) -> Unit
) {
    // Destructures the title text and the end index of its part drawn at normal weight; the same
    // title string is later sent with the Share event.
    val (title, titleStyleEnd) = uiState.getActivityTitleFormatted()

    Box(modifier = modifier.fillMaxWidth().wrapContentHeight()) {
        // Aligned to the Box's top centre and drawn on the same layer stack as the column; it
        // receives slideAlpha, which follows chartZoomFlow.
        BottomSheetHandle(modifier = Modifier.align(Alignment.TopCenter), slideAlpha = slideAlpha)
        // Top padding of the content column; since the Box stacks its children, this margin is
        // what keeps the column clear of the handle.
        val cardTopMargin = dimensionResource(R.dimen.saved_tab_activity_summary_card_top_margin)
        Column(
            modifier = modifier
                .padding(
                    start = dimensionResource(R.dimen.medium_normal_margin),
                    top = cardTopMargin,
                    end = dimensionResource(R.dimen.medium_normal_margin)
                )
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Icon and the title/date column sit side by side, centred vertically against each
            // other.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.medium_small_margin)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tinted with the activity type's colour unless the state is outlined; then
                // Color.Unspecified makes Icon apply no tint, so the drawable's own colours show.
                Icon(
                    painter = painterResource(uiState.iconRes),
                    contentDescription = null,
                    modifier = modifier
                        .size(dimensionResource(R.dimen.saved_tab_activity_summary_icon_size))
                        .padding(start = dimensionResource(R.dimen.medium_small_margin)),
                    tint = uiState.activityType.color.takeUnless { uiState.outlined }
                        ?: Color.Unspecified
                )
                Column(modifier = modifier.padding(start = dimensionResource(R.dimen.medium_small_margin))) {
                    Text(
                        text = buildAnnotatedString {
                            append(title)
                            // The Text's base weight is Medium; this span resets characters 0 up
                            // to titleStyleEnd to Normal, so only the rest stays Medium. Example:
                            // with titleStyleEnd 0 the whole title is Medium.
                            addStyle(SpanStyle(fontWeight = FontWeight.Normal), 0, titleStyleEnd)
                        },
                        color = primaryTextColor(),
                        fontSize = dimensionResource(R.dimen.saved_tab_activity_summary_card_title_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp
                    )
                    Text(
                        text = uiState.formattedDate,
                        color = secondaryTextColor(),
                        fontSize = dimensionResource(R.dimen.saved_tab_activity_summary_card_subtitle_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp
                    )
                }
            }
            // Value and unit are spaced and centred as a pair; alignByBaseline on both texts lines
            // up their baselines even though they use different text size dimensions.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = dimensionResource(R.dimen.very_small_margin)),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.medium_small_margin),
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    text = uiState.firstFieldValue,
                    modifier = modifier.alignByBaseline(),
                    color = primaryTextColor(),
                    fontSize = dimensionResource(R.dimen.saved_tab_activity_primary_text_value_text_size).value.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp
                )
                Text(
                    text = uiState.firstFieldUnit,
                    modifier = modifier.alignByBaseline(),
                    color = primaryTextColor(),
                    fontSize = dimensionResource(R.dimen.saved_tab_activity_primary_text_unit_text_size).value.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp
                )
            }
            // SpaceAround splits the free width evenly around the max-speed and elevation-gain
            // columns. Each column aligns by its first baseline, which is its label, so the two
            // labels sit on one line.
            Row(
                modifier = modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Bottom,
            ) {
                Column(
                    modifier = modifier.wrapContentWidth().alignByBaseline(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The label comes from the activity type, so the wording of this slot can
                    // differ between activity types while the value is always secondFieldValue.
                    Text(
                        text = stringResource(uiState.activityType.getMaxSpeedLabelRes()),
                        color = primaryTextColor(),
                        fontSize = dimensionResource(R.dimen.saved_tab_activity_label_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp
                    )
                    // Value and unit of the second field, baseline-aligned and spaced by the very
                    // small margin.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(
                            dimensionResource(R.dimen.very_small_margin),
                            Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Text(
                            text = uiState.secondFieldValue,
                            modifier = modifier.alignByBaseline(),
                            color = primaryTextColor(),
                            fontSize = dimensionResource(R.dimen.saved_tab_activity_secondary_text_value_text_size).value.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 0.sp
                        )
                        Text(
                            text = uiState.secondFieldValueUnit,
                            modifier = modifier.alignByBaseline(),
                            color = primaryTextColor(),
                            fontSize = dimensionResource(R.dimen.saved_tab_activity_secondary_text_unit_text_size).value.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 0.sp
                        )
                    }
                }
                Column(
                    modifier = modifier.wrapContentWidth().alignByBaseline(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Like the max-speed label, this wording is chosen by the activity type and
                    // pairs with thirdFieldValue.
                    Text(
                        text = stringResource(uiState.activityType.getElevationGainLabelRes()),
                        color = primaryTextColor(),
                        fontSize = dimensionResource(R.dimen.saved_tab_activity_label_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(
                            dimensionResource(R.dimen.very_small_margin),
                            Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Text(
                            text = uiState.thirdFieldValue,
                            modifier = modifier.alignByBaseline(),
                            color = primaryTextColor(),
                            fontSize = dimensionResource(R.dimen.saved_tab_activity_secondary_text_value_text_size).value.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 0.sp
                        )
                        Text(
                            text = uiState.thirdFieldValueUnit,
                            modifier = modifier.alignByBaseline(),
                            color = primaryTextColor(),
                            fontSize = dimensionResource(R.dimen.saved_tab_activity_secondary_text_unit_text_size).value.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Medium,
                            letterSpacing = 0.sp
                        )
                    }
                }
            }
            // Fixed-height row: share and playback each take weight 1f with fill set, so they
            // split evenly the width left after the more-action button, which keeps its own size.
            Row(
                modifier = modifier
                    .padding(top = dimensionResource(R.dimen.medium_small_margin))
                    .height(dimensionResource(R.dimen.saved_tab_card_button_height))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.medium_small_margin)),
            ) {
                // Sends Share with the activity's uuid and the same title string shown above; as a
                // plain String it carries none of the weight styling.
                ButtonWithIconAndText(
                    buttonText = stringResource(R.string.label_share),
                    textColor = onAccentColor(),
                    textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
                    fontStyle = FontStyle.Normal,
                    iconRes = painterResource(R.drawable.ic_share_black_24dp),
                    iconTint = onAccentColor(),
                    colors = ButtonDefaults.buttonColors(backgroundColor = accentColor()),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                    modifier = modifier.fillMaxHeight().weight(1f, true),
                    onClick = { onClick(ActivitySummaryEvent.Share(uiState.uuid, title)) }
                )
                // Sends Playback with the uuid and detailedActivityType, which is a separate field
                // from the activityType used for colours and labels.
                OutlinedButtonWithIconAndText(
                    buttonText = stringResource(R.string.label_playback),
                    textColor = primaryTextColor(),
                    textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
                    fontStyle = FontStyle.Normal,
                    iconRes = painterResource(R.drawable.ic_playback_24dp),
                    iconTint = accentColor(),
                    colors = ButtonDefaults.buttonColors(backgroundColor = secondaryButtonColor()),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                    borderStroke = BorderStroke(1.dp, accentColor()),
                    modifier = modifier.fillMaxHeight().weight(1f, true),
                    onClick = { onClick(ActivitySummaryEvent.Playback(uiState.uuid, uiState.detailedActivityType)) }
                )
                // Offers the fixed SavedTabMoreAction.activityOptions list; the chosen action goes
                // to onMoreActionClicked, which the caller turns into ActivitySummaryEvent.Idle.
                MoreActionButton(
                    modifier = modifier,
                    moreActions = SavedTabMoreAction.activityOptions,
                    moreActionClicked = { action -> onMoreActionClicked(action) }
                )
            }
        }
    }
}

/**
 * Summary line above a chart, chosen by chart type: average pace with its unit, total ascent and
 * descent with arrows, or max and average speed. chartInfo is cast to the subtype expected for
 * that type; a null or mismatched value makes the cast yield null and every text empty, while the
 * row still takes its space. Heart-rate types and any other type draw nothing.
 */
@Composable
private fun ChartInfo(
    chartType: ChartType,
    chartInfo: ChartInfoData?,
) {
    when (chartType) {
        ChartType.PACE -> {
            val paceInfo = chartInfo as? ChartInfoData.PaceInfo
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
            ) {
                // orEmpty keeps the layout in place without pace info: the Text is still laid out,
                // only blank.
                Text(
                    text = paceInfo?.formattedAvgPace.orEmpty(),
                    modifier = Modifier.alignByBaseline(),
                    color = primaryTextColor(),
                    fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_text_size),
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.sp
                )
                // Baseline-aligned with the value and padded on both sides so the unit sits apart
                // from the number.
                Text(
                    text = paceInfo?.paceUnitString.orEmpty(),
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(horizontal = dimensionResource(R.dimen.very_small_margin)),
                    color = primaryTextColor(),
                    fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_unit_text_size),
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp
                )
            }
        }

        ChartType.ELEVATION -> {
            val elevationInfo = chartInfo as? ChartInfoData.ElevationInfo
            // Ascent and descent share the row, centred with a fixed gap between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.chart_info_horizontal_space),
                    Alignment.CenterHorizontally
                ),
            ) {
                // buildStyledText keeps the first word at the larger chart info size passed to
                // ElevationText and gives the rest the smaller unit size at normal weight; e.g.
                // for "120 m" the "120" stays large and " m" becomes small.
                ElevationText(
                    text = buildStyledText(
                        text = elevationInfo?.formattedTotalAscent.orEmpty(),
                        fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_unit_text_size),
                        fontWeight = FontWeight.Normal
                    ),
                    fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_text_size),
                    icon = painterResource(R.drawable.ic_straight_up_arrow)
                )
                // Uses the same up-arrow drawable as the ascent; flipIconVertically makes
                // ElevationText rotate it by 180 degrees into a down arrow.
                ElevationText(
                    text = buildStyledText(
                        text = elevationInfo?.formattedTotalDescent.orEmpty(),
                        fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_unit_text_size),
                        fontWeight = FontWeight.Normal
                    ),
                    fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_text_size),
                    icon = painterResource(R.drawable.ic_straight_up_arrow),
                    flipIconVertically = true
                )
            }
        }

        ChartType.SPEED -> {
            val speedInfo = chartInfo as? ChartInfoData.SpeedInfo
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.chart_info_horizontal_space),
                    Alignment.CenterHorizontally
                ),
            ) {
                // Both entries reuse formattedUnit, so max and average are always shown in the
                // same unit.
                SpeedText(
                    fieldText = stringResource(R.string.info_field_title_max),
                    valueText = speedInfo?.formattedMaxSpeed.orEmpty(),
                    unitText = speedInfo?.formattedUnit.orEmpty()
                )
                SpeedText(
                    fieldText = stringResource(R.string.info_field_title_avg),
                    valueText = speedInfo?.formattedAvgSpeed.orEmpty(),
                    unitText = speedInfo?.formattedUnit.orEmpty()
                )
            }
        }

        // Listed by name to show that heart-rate charts get no summary line; the result is the
        // same as the else branch.
        ChartType.HEART_RATE, ChartType.HR_ZONES -> {
            // No summary info
        }

        else -> {}
    }
}

/**
 * An icon followed by styled text, centred vertically; the flag turns the icon upside down so one
 * drawable can serve as both up and down arrow.
 */
@Composable
fun ElevationText(
    text: AnnotatedString,
    fontSize: TextUnit,
    icon: Painter,
    flipIconVertically: Boolean = false,
) {
    // rotate turns the icon 180 degrees around its centre; that is a rotation, not a mirror, so an
    // icon that is not symmetric also ends up flipped left to right.
    val rotation = if (flipIconVertically) 180f else 0f

    Row(
        modifier = Modifier.wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.rotate(rotation)
        )
        // Spans inside the passed AnnotatedString override this fontSize and fontWeight over the
        // ranges they cover, so these values only apply where the text carries no span.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.medium_small_margin)),
            color = primaryTextColor(),
            fontSize = fontSize,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
    }
}

/**
 * One chart section: a header with the title and an optional View chart button, an info line, a
 * fixed-height chart box and an x-axis legend. The info line, button and legend appear only when
 * chartState has at least one entry; with a null state or no entries only the header and an empty
 * chart box remain. chartTitle, when given, replaces the title taken from the chart type.
 */
@Composable
fun LineChartWithInfo(
    chartTitle: String? = null,
    activityChartType: ChartType,
    chartState: ChartState?,
    chartValueFormatter: MetricsFormatter,
    onViewChartClick: (ActivitySummaryEvent.ViewChart) -> Unit,
    topPadding: Dp = dimensionResource(R.dimen.saved_tab_field_icon_size),
    unitsSettingsRepository: UnitPreferences,
    xAxisOption: XAxisOption = XAxisOption.TimeXAxis,
    viewChartAvailable: Boolean = true,
) {
    // Read on each composition of this section; within it the DistanceSystem only feeds the x-axis
    // legend.
    val distanceSystem: DistanceSystem = unitsSettingsRepository.distanceSystemPreference.get()
    val defaultTitle = stringResource(activityChartType.getChartLabelRes())
    Column(modifier = Modifier.wrapContentHeight().padding(top = topPadding)) {
        val title = chartTitle ?: defaultTitle
        SectionHeader(sectionTitle = title) {
            // Both checks must pass: viewChartAvailable lets callers hide the button, and
            // isNullOrEmpty treats a null chartState the same as an empty entry list. A click
            // sends ViewChart carrying this section's chart type.
            if (viewChartAvailable && !chartState?.chartEntries.isNullOrEmpty()) {
                TextButtonWithIcon(
                    text = stringResource(R.string.label_view_chart),
                    icon = null,
                    textColor = accentColor(),
                    onClick = {
                        onViewChartClick(ActivitySummaryEvent.ViewChart(activityChartType))
                    }
                )
            }
        }
        if (!chartState?.chartEntries.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(R.dimen.activity_summary_chart_info_height))
            ) {
                ChartInfo(activityChartType, chartState?.chartInfo)
            }
        }
        // The chart box keeps its fixed height even with no entries, so a section keeps the same
        // size while its data is missing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.activity_summary_chart_height))
        ) {
            // orEmpty hands LineSummaryChart an empty list when chartState is null.
            LineSummaryChart(activityChartType, chartState?.chartEntries.orEmpty(), chartValueFormatter, xAxisOption)
        }
        // Same non-empty check as above, so ChartXAxisLegend is only reached here with at least
        // one entry.
        if (!chartState?.chartEntries.isNullOrEmpty()) {
            Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                ChartXAxisLegend(xAxisOption, chartState, distanceSystem)
            }
        }
    }
}

/**
 * Draws a LineChart only for pace, elevation and speed, each branch passing its own chart type;
 * any other type, such as heart rate, leaves the enclosing box blank.
 */
@Composable
fun LineSummaryChart(
    activityChartType: ChartType,
    chartData: List<Entry>,
    chartValueFormatter: MetricsFormatter,
    xAxisOption: XAxisOption,
) {
    when (activityChartType) {
        ChartType.PACE -> {
            LineChart(
                values = chartData,
                chartType = ChartType.PACE,
                chartValueFormatter = chartValueFormatter,
                xAxisOption = xAxisOption
            )
        }
        ChartType.ELEVATION -> {
            LineChart(
                values = chartData,
                chartType = ChartType.ELEVATION,
                chartValueFormatter = chartValueFormatter,
                xAxisOption = xAxisOption
            )
        }
        ChartType.SPEED -> {
            LineChart(
                values = chartData,
                chartType = ChartType.SPEED,
                chartValueFormatter = chartValueFormatter,
                xAxisOption = xAxisOption
            )
        }
        else -> {}
    }
}

@Composable
fun SpeedText(fieldText: String, valueText: String, unitText: String) {
    // Label, value and unit in one row, each aligned by baseline so texts of different sizes share
    // a line.
    Row(
        horizontalArrangement = Arrangement.spacedBy(
            space = dimensionResource(R.dimen.small_margin)
        ),
        verticalAlignment = Alignment.Bottom,
    ) {
        // The label uses its own colour resource and light weight, setting it apart from the value
        // and unit that follow.
        Text(
            text = fieldText,
            modifier = Modifier.alignByBaseline(),
            color = colorResource(R.color.speed_chart_info_field_text_color),
            fontSize = fontDimensionResource(R.dimen.speed_chart_field_text_size),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Light,
            letterSpacing = 0.sp
        )
        Text(
            text = valueText,
            modifier = Modifier.alignByBaseline(),
            color = primaryTextColor(),
            fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_text_size),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
        Text(
            text = unitText,
            modifier = Modifier.alignByBaseline(),
            color = primaryTextColor(),
            fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_chart_info_unit_text_size),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.sp
        )
    }
}

/**
 * Returns the text with every character after the first word restyled with fontSize and
 * fontWeight; the first word is whatever comes before the first space. Example: "1,234 ft" gives
 * "1,234" of length 5, so characters 5 to 8, " ft", get the style. Text with no space gives an
 * empty range and no visible change; an empty string gives the range 0 to 0.
 */
private fun buildStyledText(
    text: String,
    fontSize: TextUnit,
    fontWeight: FontWeight
): AnnotatedString {
    // Only the first space counts: with a leading space, as in " 12 m", the first word is empty
    // and the whole text gets the style.
    val firstWord = text.split(" ").firstOrNull()
    val firstWordLength = firstWord?.length ?: 0
    val totalLength = text.length

    return buildAnnotatedString {
        append(text) // Append the full text

        // Style everything after the first word
        addStyle(
            style = SpanStyle(
                fontSize = fontSize,
                fontWeight = fontWeight
            ),
            start = firstWordLength,
            end = totalLength
        )
    }
}

/**
 * The chart's x-axis label: the time, or the distance in the unit that the chart's last x value is shown in.
 */
@Composable
private fun ChartXAxisLegend(xAxisOption: XAxisOption, chartState: ChartState?, distanceSystem: DistanceSystem) {
    // getXAxisPreferredUnitId receives the distance system and the last entry's x, or 0f when the
    // state is null or has no entries; its result is shown as is.
    Text(
        text = xAxisOption.getXAxisPreferredUnitId(distanceSystem, chartState?.chartEntries?.lastOrNull()?.x ?: 0f),
        color = secondaryTextColor(),
        fontSize = fontDimensionResource(R.dimen.text_size_small),
        fontStyle = FontStyle.Normal,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp
    )
}
