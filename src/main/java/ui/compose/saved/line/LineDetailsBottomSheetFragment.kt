/*
 * Shows a saved line's details in a bottom sheet. The fragment hosts a ComposeView whose content
 * reads state from a view model scoped to the parent fragment and sends user actions back to it as
 * LineEvent values. LineDetailsContent collects two flows from that model, one for the line's UI
 * state and one for the sheet's slide offset. It hands them to a header (handle, name, distance,
 * action buttons) and a scrolling body (stats, points, elevation chart, collections). Header and
 * body get no model, only callbacks that LineDetailsContent routes into postClick. Once its view
 * exists, the fragment installs the GPX feature if needed and reports its presence to the model.
 */
package ui.compose.saved.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.line.nav.LineDetailsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import app.units.UnitPreferences
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import formatting.DisplayFormatter
import kotlinx.coroutines.launch
import ui.gpx.GpxFeature
import ui.map.MapViewConfiguration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import java.util.UUID
import app.activitysummary.XAxisOption
import formatting.MetricsFormatter
import geo.toParcelable
import display.assets.colorValue
import app.line.nav.LineDetailsUiState
import app.line.nav.LineEvent
import library.pointCount
import animation.AlphaCalculator
import theme.colorOnPrimary
import theme.colorPrimary
import theme.colorSurface
import theme.colorSurfaceVariant
import theme.colorTextPrimary
import theme.colorTextSecondary
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.SectionHeader
import ui.compose.saved.activities.LineChartWithInfo
import ui.compose.saved.collections.CollectionsHorizontalList
import ui.compose.saved.collections.AddToCollectionButton
import ui.compose.saved.waypoint.FieldDetailsWithLeadingIcon
import ui.compose.saved.waypoint.FieldDetails
import ui.compose.util.BottomSheetHandle
import ui.compose.util.ChartType
import ui.compose.util.ButtonWithIconAndText
import ui.compose.util.MoreActionButton
import ui.compose.util.VerticalNestedScrollView
import ui.compose.util.OutlinedButtonWithIconAndText
import ui.compose.util.fontDimensionResource

/**
 * Bottom sheet fragment that always uses the main map configuration and renders everything through
 * Compose. The lateinit fields below must be assigned before the view is created, or the first
 * read in onCreateView or onViewCreated throws UninitializedPropertyAccessException.
 */
class LineDetailsBottomSheetFragment : MapSnapshotFragment(), MapConfigProvider {

    /**
     * Read in onViewCreated to check and, when needed, trigger installation of the GPX feature.
     */
    lateinit var feature: GpxFeature

    /**
     * Passed to the body as the chart value formatter, so its type must satisfy the
     * MetricsFormatter parameter of LineDetailsContent.
     */
    lateinit var snapshotStore: DisplayFormatter
    /**
     * Passed to the elevation chart so it can format values by the user's unit settings.
     */
    lateinit var preferences: UnitPreferences
    /**
     * Only read lazily, when the viewModel delegate is first accessed, so it can be set any time
     * before composition or onViewCreated. requireParentFragment inside the delegate throws if
     * this fragment has no parent fragment.
     */
    lateinit var viewModelFactory: LineDetailsViewModelFactory

    // Shared with the parent fragment so both see the same line details state
    private val viewModel: LineDetailsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory.createFactory() }
    )

    /**
     * Always reports the main map configuration, whatever line is shown.
     */
    override val mapViewConfiguration: MapViewConfiguration
        get() = MapViewConfiguration.MainMap

    /**
     * Builds the whole UI as a ComposeView. Nothing is laid out from XML, so the inflater and
     * container are unused.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            // Content is set once. Later changes reach the screen through the flows collected
            // inside LineDetailsContent, not by calling setContent again.
            setContent {
                // MdcTheme maps the view-based Material theme of the context into the Compose
                // MaterialTheme, so MaterialTheme.colors in the content follows the app theme.
                MdcTheme {
                    // Each list of collection UUIDs reported as visible by the collections list is
                    // passed to deleteSnapshots with the COLLECTION snapshot type.
                    LineDetailsContent(
                        model = viewModel,
                        onVisibleCollectionsUUIDs = { snapshotIds -> deleteSnapshots(snapshotIds, SnapshotType.COLLECTION) },
                        chartValueFormatter = snapshotStore,
                        unitsSettingsRepository = preferences
                    )
                }
            }
        }

    /**
     * Runs the feature check in the view lifecycle scope, so the coroutine is cancelled if the
     * view is destroyed before it finishes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Only a NOT_INSTALLED feature triggers install. Any other presence value is passed
            // straight through to the model.
            if (feature.presence == GpxFeature.Presence.NOT_INSTALLED) {
                feature.install()
            }
            // Presence is read again after install returns, so the model receives the state after
            // the install attempt rather than the NOT_INSTALLED value checked above.
            viewModel.setGpxInstalled(feature.presence)
        }
    }

}

/**
 * Header of the sheet: a drag handle faded by slideAlpha over a column holding the line icon,
 * name, distance/direction subtitle and a row of action buttons. It raises events only through
 * onClick and onMoreActionClicked.
 */
@Composable
private fun LineDetailsHeader(
    modifier: Modifier = Modifier,
    slideAlpha: Float,
    uiState: LineDetailsUiState,
    onClick: (LineEvent) -> Unit,
    onMoreActionClicked: (SavedTabMoreAction) -> Unit,
) {

    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {

        // The handle is pinned to the top centre of the Box while the content column is aligned to
        // the bottom start, so the two share the Box's area.
        BottomSheetHandle(modifier = Modifier.align(Alignment.TopCenter), slideAlpha = slideAlpha)

        Column(
            modifier = modifier
                .padding(
                    start = dimensionResource(R.dimen.medium_normal_margin),
                    top = dimensionResource(R.dimen.saved_tab_activity_summary_card_top_margin),
                    end = dimensionResource(R.dimen.medium_normal_margin)
                )
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .wrapContentHeight()
        ) {

            // True when the line colour equals the colour value of DARK_BLUE or BLACK. In that
            // case the icon is tinted white, for any other colour black, so the icon stays visible
            // on the circle drawn behind it.
            val isLightBg = listOf(LineColor.DARK_BLUE.colorValue(), LineColor.BLACK.colorValue())
                .contains(uiState.lineColor)

            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.medium_small_margin)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(uiState.iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.medium_small_margin)
                        )
                        .size(dimensionResource(R.dimen.saved_tab_horizontal_margin))
                        .drawBehind {
                            // The circle is drawn behind the icon in the line's own colour with a
                            // fixed 55-pixel radius, centred on the icon's bounds.
                            drawCircle(
                                color = Color(uiState.lineColor),
                                radius = 55f
                            )
                        },
                    tint = if (isLightBg) Color.White else Color.Black
                )

                Column(modifier = modifier.padding(start = dimensionResource(R.dimen.saved_tab_horizontal_margin))) {
                    Text(
                        text = uiState.name,
                        color = colorTextPrimary(),
                        fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_card_title_text_size),
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.sp
                    )
                    // A blank formattedDistance switches the whole subtitle to the no-data string.
                    // Otherwise distance and direction are formatted together, so the direction is
                    // not shown on its own.
                    Text(
                        text = if (uiState.formattedDistance.isNotBlank()) {
                            stringResource(
                                R.string.distance_and_heading,
                                uiState.formattedDistance,
                                uiState.formattedDirection
                            )
                        } else {
                            stringResource(R.string.info_field_value_no_data)
                        },
                        color = colorTextSecondary(),
                        fontSize = fontDimensionResource(R.dimen.saved_tab_activity_summary_card_subtitle_text_size),
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp
                    )
                }
            }
            // Buttons share the row by weight. With canNavigate false, only the outlined button
            // takes weight 1, so it fills the space beside the more-actions button.
            Row (
                modifier = modifier
                    .padding(top = dimensionResource(R.dimen.medium_normal_margin))
                    .height(dimensionResource(R.dimen.saved_tab_card_button_height))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.medium_small_margin))
            ) {
                // The navigate button is composed only when the state allows navigation. Its event
                // is built from the state current at click time.
                if(uiState.canNavigate) {
                    ButtonWithIconAndText(
                        buttonText = stringResource(R.string.button_navigate),
                        textColor = colorOnPrimary(),
                        textSize = fontDimensionResource(R.dimen.saved_tab_text_button_text_size),
                        fontStyle = FontStyle.Normal,
                        iconRes = painterResource(R.drawable.ic_navigation_arrow_icon),
                        iconTint = colorOnPrimary(),
                        colors = ButtonDefaults.buttonColors(backgroundColor = colorPrimary()),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                        modifier = modifier
                            .fillMaxHeight()
                            .weight(1f),
                    ) {
                        // The centre point is converted to its parcelable form before being put
                        // into the Navigate event, together with the line's uuid, name and type.
                        onClick(
                            LineEvent.Navigate(
                                uiState.uuid,
                                uiState.name,
                                uiState.centerPoint.toParcelable(),
                                uiState.lineType
                            )
                        )
                    }
                }
                // Always shown. A click raises LineEvent.Dismiss.
                OutlinedButtonWithIconAndText(
                    buttonText = stringResource(R.string.button_label_customize),
                    textColor = colorTextPrimary(),
                    textSize = fontDimensionResource(R.dimen.saved_tab_text_button_text_size),
                    fontStyle = FontStyle.Normal,
                    iconRes = painterResource(R.drawable.ic_edit_black_24dp),
                    iconTint = colorPrimary(),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorSurfaceVariant()),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                    borderStroke = BorderStroke(1.dp, colorPrimary()),
                    modifier = modifier
                        .fillMaxHeight()
                        .weight(1f),
                ) {
                    onClick.invoke(LineEvent.Dismiss)
                }

                // The menu entries depend on the line type, so different line types can offer
                // different more actions.
                val moreActionItems = SavedTabMoreAction.getOptionsForLineType(uiState.lineType)

                MoreActionButton(
                    modifier = modifier,
                    moreActions = moreActionItems
                ) {
                    // The selected action goes unchanged to the caller, which decides which event
                    // it becomes.
                    onMoreActionClicked(it)
                }
            }
        }
    }
}

/**
 * Row-style button showing a points icon, the localized point count and a trailing chevron. It
 * takes the full click handling from its caller.
 */
@Composable
fun LineDetailsPointsButton(
    modifier: Modifier,
    uiState: LineDetailsUiState,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_small)),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorSurface()),
        contentPadding = PaddingValues(dimensionResource(R.dimen.medium_medium_margin))
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_course_points),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(
                    dimensionResource(id = R.dimen.saved_tab_field_icon_size)
                ),
            tint = colorTextPrimary()
        )
        // A null namedPoints counts as zero.
        val count = uiState.namedPoints?.pointCount() ?: 0
        // Singular text is used only for exactly one point. Zero and larger counts use the plural
        // string, e.g. null → 0 → plural, 1 → singular, 5 → plural. The count is also passed as
        // the format argument.
        Text(
            text = stringResource(id =
                if (count == 1) R.string.label_point_count_singular
                else R.string.label_point_count_plural,
                count
            ),
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.small_margin))
                .align(Alignment.CenterVertically),
            color = colorTextPrimary(),
            fontSize = fontDimensionResource(R.dimen.text_size_medium),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
        // The weighted spacer takes all leftover width, pushing the chevron to the far end of the
        // button.
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron_end_black_24dp),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(
                    dimensionResource(id = R.dimen.saved_tab_field_icon_size)
                ),
            tint = colorTextSecondary()
        )
    }
}

/**
 * Scrolling body of the sheet, built as a LazyColumn of items: a stats row, an optional points
 * button, the elevation chart and the collections section. Every click is turned into a LineEvent
 * and passed to onClick.
 */
@Composable
private fun LineDetailsBody(
    uiState: LineDetailsUiState,
    onVisibleCollectionsUUIDs: (List<UUID>) -> Unit,
    onClick: (LineEvent) -> Unit,
    chartValueFormatter: MetricsFormatter,
    unitsSettingsRepository: UnitPreferences
) {

    LazyColumn(
        contentPadding = PaddingValues(
            vertical = dimensionResource(R.dimen.saved_tab_activity_summary_card_top_margin),
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.medium_normal_margin))
    ) {

        item {
            // Horizontal stats strip: length, elevation gain and creation date, separated by thin
            // dividers.
            LazyRow(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                contentPadding = PaddingValues(
                    horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin),
                ),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.medium_normal_margin))
            ) {
                item {
                    // Each stat item is 35% of the row's width. With three of them plus dividers
                    // and spacing, the content is wider than the row and scrolls horizontally.
                    FieldDetails(
                        modifier = Modifier.fillParentMaxWidth(0.35f),
                        title = stringResource(R.string.label_length),
                        value = uiState.formattedLength
                    )
                }

                item {
                    Divider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                    )
                }

                item {
                    FieldDetailsWithLeadingIcon(
                        leadingIcon = R.drawable.ic_straight_up_arrow,
                        modifier = Modifier.fillParentMaxWidth(0.35f),
                        title = stringResource(R.string.info_field_title_elevation_gain),
                        value = uiState.formattedElevationGain
                    )
                }

                item {
                    Divider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                    )
                }

                item {
                    FieldDetails(
                        modifier = Modifier.fillParentMaxWidth(0.35f),
                        title = stringResource(R.string.info_field_title_created_on),
                        value = uiState.formattedCreationDate
                    )
                }
            }
        }

        // The points button appears only for COURSE and ROUTE lines, and only when at least one
        // named point exists. A ROUTE with null namedPoints gives 0 and shows nothing.
        if (listOf(LineType.COURSE, LineType.ROUTE).contains(uiState.lineType)) {
            val ptsCount = uiState.namedPoints?.pointCount() ?: 0
            if (ptsCount > 0) {
                item {
                    LineDetailsPointsButton(
                        modifier = Modifier
                            .fillParentMaxWidth()
                            .wrapContentHeight()
                            .padding(horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin)),
                        uiState = uiState,
                        onClick = { onClick(LineEvent.Refresh) }
                    )
                }
            }
        }

        // The chart state may be null. The chart item is still added and falls back to the
        // ELEVATION chart type.
        val chartState = uiState.elevationChartState
        item {
            // Uses a distance-based x axis. viewChartAvailable is false and onViewChartClick does
            // nothing, so the chart offers no drill-down from here.
            LineChartWithInfo(
                activityChartType = chartState?.chartType ?: ChartType.ELEVATION,
                chartState = chartState,
                chartValueFormatter = chartValueFormatter,
                onViewChartClick = {},
                unitsSettingsRepository = unitsSettingsRepository,
                xAxisOption = XAxisOption.DistanceXAxis,
                viewChartAvailable = false
            )
        }

        // Header and its content share one lazy item, so they scroll as a unit.
        item {
            // The edit action in the header is visible only when the line belongs to at least one
            // collection. Clicking it raises LineEvent.Delete.
            SectionHeader(
                sectionTitle = stringResource(R.string.info_field_title_collections),
                isButtonVisible = uiState.collectionList.isNotEmpty(),
                actionButtonContent = {
                    Text(
                        text = stringResource(R.string.button_title_edit),
                        modifier = Modifier.clickable { onClick(LineEvent.Delete) },
                        color = colorPrimary(),
                        fontSize = fontDimensionResource(R.dimen.text_size_medium),
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Normal,
                        letterSpacing = 0.sp
                    )
                }
            )
            // An empty collection list shows the add-to-collection button, which raises
            // LineEvent.Cancel. Otherwise the collections are listed horizontally.
            if (uiState.collectionList.isEmpty()) {
                AddToCollectionButton(
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.saved_tab_horizontal_margin),
                        top = dimensionResource(R.dimen.medium_medium_margin),
                        end = dimensionResource(R.dimen.saved_tab_horizontal_margin)
                    ),
                    onClick = { onClick(LineEvent.Cancel) }
                )
            } else {
                // A tapped collection is wrapped with its UUID in a CollectionClick event.
                // Visibility reports go straight to onVisibleCollectionsUUIDs. The final
                // positional argument is false.
                CollectionsHorizontalList(
                    collectionList = uiState.collectionList,
                    onClick = { collectionUuid ->
                        onClick(LineEvent.CollectionClick(collectionUuid))
                    },
                    onVisibleCollectionsUuids = onVisibleCollectionsUUIDs,
                    false
                )
            }
        }
    }
}

/**
 * Root composable that collects the model's flows, wires the header and body into a nested-scroll
 * container and pushes a scroll-derived flag back to the model.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun LineDetailsContent(
    model: LineDetailsViewModel,
    onVisibleCollectionsUUIDs: (List<UUID>) -> Unit,
    chartValueFormatter: MetricsFormatter,
    unitsSettingsRepository: UnitPreferences
) {
    // The same list state drives the container and the scroll check below, so both see the same
    // scroll position.
    val scrollState = rememberLazyListState()
    // Until opacityFlow emits, the slide offset starts at 0.59. AlphaCalculator turns it into the
    // handle's alpha.
    val slideOffset by model.opacityFlow.collectAsState(initial = 0.59f)
    val slideAlpha = AlphaCalculator.calculateAlpha(1f, slideOffset)
    // True once the list has scrolled past the header area
    val shouldShowToolbarTitle = derivedStateOf {
        // Becomes true either when the first item has scrolled more than 170 pixels or as soon as
        // any later item is first visible. derivedStateOf lets readers react only when this
        // boolean changes, not on every scroll pixel.
        scrollState.firstVisibleItemScrollOffset > 170f || scrollState.firstVisibleItemIndex > 0
    }

    // collectAsState without an initial value works only on a StateFlow, which supplies the
    // current value as the first state.
    val uiState = model.lineDetailsFlow.collectAsState().value

    // The interop connection lets scrolling inside this Compose content take part in nested
    // scrolling with the hosting view system, such as the bottom sheet.
    VerticalNestedScrollView(
        modifier = Modifier
            .nestedScroll(rememberNestedScrollInteropConnection())
            .background(color = MaterialTheme.colors.background),
        state = scrollState,
        header = {
            LineDetailsHeader(
                slideAlpha = slideAlpha,
                uiState = uiState,
                onClick = {
                    model.postClick(it)
                },
                onMoreActionClicked = {
                    when(it) {
                        // DELETE is mapped to LineEvent.Close and SHARE to a Share event carrying
                        // the line's uuid and name. Every other more action is ignored here.
                        SavedTabMoreAction.DELETE -> model.postClick(LineEvent.Close)
                        SavedTabMoreAction.SHARE -> model.postClick(LineEvent.Share(uiState.uuid, uiState.name))
                        else -> {}
                    }
                }
            )
        },
        content = {
            LineDetailsBody(uiState,
                onVisibleCollectionsUUIDs,
                onClick = {
                    model.postClick(it)
                },
                chartValueFormatter,
                unitsSettingsRepository
            )
        },
    )

    // Keyed on the boolean, so the effect restarts and calls setCanNavigate only when the scroll
    // threshold is crossed in either direction, not on every recomposition.
    LaunchedEffect(shouldShowToolbarTitle.value) {
        model.setCanNavigate(shouldShowToolbarTitle.value)
    }
}
