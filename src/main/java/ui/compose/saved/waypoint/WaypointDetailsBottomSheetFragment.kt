/*
 * Shows the details of a saved waypoint in a bottom sheet built with Compose and hosted in a map
 * snapshot fragment. The fragment creates a ComposeView whose content observes a
 * WaypointDetailsViewModel shared with the parent fragment. The content renders a header (icon,
 * name, distance, and the navigate, edit and more-action buttons) above a scrolling body of
 * coordinates, collections and notes. Taps become WaypointEvent values passed to the model's
 * setSelectedClick, and more actions go through HandleMoreAction. The list's scroll position sets
 * the model's gpx-visible flag. When the view is created, the fragment installs the gpx feature if
 * it is missing and reports its presence to the model.
 */
package ui.compose.saved.waypoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.fragments.WaypointDetailsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.compose.util.SavedTabHelper
import ui.gpx.GpxFeature
import ui.map.MapViewConfiguration
import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import animation.AlphaCalculator
import app.fragments.WaypointDetailsUiState
import app.fragments.WaypointEvent
import theme.ThemeColors
import com.google.accompanist.drawablepainter.DrawablePainter
import geo3.CoordinateHelpers
import ui.compose.saved.SavedTabMoreAction
import ui.compose.util.ButtonWithIconAndText
import ui.compose.util.BottomSheetHandle
import ui.compose.util.ListItemDivider
import ui.compose.util.MoreActionButton
import ui.compose.util.OutlinedButtonWithIconAndText
import ui.compose.util.VerticalNestedScrollView
import com.garmin.android.apps.explore.R
import java.util.Locale
import java.util.UUID

class WaypointDetailsBottomSheetFragment : MapSnapshotFragment(), MapConfigProvider {
    @Inject
    lateinit var viewModelFactory: WaypointDetailsViewModelFactory

    @Inject
    lateinit var gpxFeature: GpxFeature

    @Inject
    lateinit var savedTabHelper: SavedTabHelper

    /**
     * The owner is the parent fragment, so this instance is shared with the parent and with any
     * other child using the same owner. requireParentFragment throws if the fragment has no
     * parent. The injected factory is used only when no instance exists yet for that owner.
     */
    private val viewModel: WaypointDetailsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory.viewModelFactory() })

    override val mapViewConfiguration = MapViewConfiguration.MainMap

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context =  requireContext()
        // The whole UI is a single ComposeView. Nothing is inflated from XML.
        val content = ComposeView(context)
        content.setContent {
            MdcTheme {
               // The collections shown in the details sheet have their snapshots requested as
               // collection snapshots.
               WaypointDetailsContent(viewModel) { uuids ->
                   deleteSnapshots(uuids, SnapshotType.COLLECTION)
               }
            }
        }

        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coroutine runs in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val gpx = gpxFeature
            if (gpx.presence == GpxFeature.Presence.NOT_INSTALLED) {
                gpx.install()
            }
            // presence is read again after the install branch, so the model gets the value as it
            // stands once install returns, not the NOT_INSTALLED value checked above.
            viewModel.setGpxInstalled(gpx.presence)
        }
    }
}

/**
 * Shows a small secondary-colour label above a larger primary-colour value, with both centred
 * horizontally in a column that wraps its width.
 */
@Composable
fun FieldDetails(
    modifier: Modifier,
    title: String,
    value: String
) {
    Column(
        modifier = modifier.wrapContentWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title.uppercase(Locale.ROOT),
            color = ThemeColors.secondaryTextColor(),
            fontSize = dimensionResource(id = R.dimen.text_size_small).value.sp,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.sp
        )
        Text(
            text = value,
            color = ThemeColors.primaryTextColor(),
            fontSize = dimensionResource(id = R.dimen.saved_tab_details_card_title_text_size).value.sp,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.sp
        )
    }
}

/**
 * Same layout as FieldDetails, except that the value is preceded by an icon in a row spaced by the
 * medium-small margin.
 */
@Composable
fun FieldDetailsWithLeadingIcon(
    @DrawableRes leadingIcon: Int,
    modifier: Modifier,
    title: String,
    value: String
) {
    Column(
        modifier = modifier.wrapContentWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title.uppercase(Locale.ROOT),
            color = ThemeColors.secondaryTextColor(),
            fontSize = dimensionResource(id = R.dimen.text_size_small).value.sp,
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.sp
        )
        Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(space = dimensionResource(R.dimen.medium_small_margin)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = leadingIcon),
                contentDescription = null
            )
            Text(
                modifier = Modifier.alignByBaseline(),
                text = value,
                color = ThemeColors.primaryTextColor(),
                fontSize = dimensionResource(id = R.dimen.saved_tab_details_card_title_text_size).value.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp
            )
        }
    }
}

/**
 * Builds the scrolling body as a LazyColumn. It holds the summary row and a divider, then the
 * coordinates row and its divider only when shouldShowCoordinates is true, then the collections
 * section and the notes section. Each section is built by creating a helper object for the current
 * uiState and calling its draw method inside with.
 */
@Composable
fun WaypointDetailsBody(
    uiState: WaypointDetailsUiState,
    onVisibleCollectionsUUIDs: (List<UUID>) -> Unit,
    onClick: (WaypointEvent) -> Unit
) {

    // The clipboard manager and context are read here from composition locals so the copyable
    // coordinates row can use them.
    val clipboardManager: ClipboardManager = LocalClipboardManager.current
    val context = LocalContext.current

    LazyColumn(
        contentPadding = PaddingValues(
            vertical = dimensionResource(R.dimen.saved_tab_activity_summary_card_top_margin)
        ),
        verticalArrangement = Arrangement.spacedBy(
            space = dimensionResource(R.dimen.medium_normal_margin)
        )
    ) {
        item {
            with(WaypointDetailsRowContent(uiState)) { drawRowContent() }
        }
        item {
            ListItemDivider()
        }

        if (uiState.shouldShowCoordinates) {
            item {
                // The coordinates row and the divider after it are added or removed together, so
                // hiding coordinates leaves no doubled divider.
                with(WaypointDetailsCopyableRow(uiState, clipboardManager, context)) { drawCopyableRow() }
            }
            item {
                ListItemDivider()
            }
        }

        item {
            // onVisibleCollectionsUUIDs is passed through, so the collections section decides
            // which UUIDs reach the fragment's snapshot request.
            with(WaypointDetailsBodyCollectionsSection(uiState, onClick, 0, onVisibleCollectionsUUIDs)) { collectionsSection() }
        }
        item {
            with(NotesSection(onClick, 0, uiState)) { notesSection() }
        }
    }
}

/**
 * Joins the model to the UI. It collects the zoom level and the detail state, places the header
 * and body in a VerticalNestedScrollView that shares lazyListState with the body list, and reports
 * the title-visibility flag to the model whenever it flips.
 */
@Composable
private fun WaypointDetailsContent(
    model: WaypointDetailsViewModel,
    onVisibleCollectionsUUIDs: (List<UUID>) -> Unit
) {

    val lazyListState = rememberLazyListState()
    val zoomLevel by model.zoomLevel.collectAsState(initial = 0.59f)
    // The alpha is worked out from the current zoom level and is used only to fade the sheet's
    // drag handle in the header.
    val raceInfoAlpha = AlphaCalculator.calculateAlpha(1f, zoomLevel)

    // derivedStateOf recomputes on every scroll change but notifies readers only when the Boolean
    // flips. remember is keyed on the list state so the derivation follows the same state object.
    val shouldShowToolbarTitle by remember(lazyListState) {
        derivedStateOf {
            // True once the first item is scrolled more than 170 pixels, or once any later item is
            // first. For example, index 0 at offset 200 gives true, index 0 at offset 100 gives
            // false, and index 1 at offset 0 gives true.
            lazyListState.firstVisibleItemScrollOffset > 170 || lazyListState.firstVisibleItemIndex > 0
        }
    }
    val uiState by model.detailStateFlow.collectAsState()

    VerticalNestedScrollView(
        modifier = Modifier.nestedScroll(connection = rememberNestedScrollInteropConnection())
            .background(MaterialTheme.colors.background),
        state = lazyListState,
        header = {
            WaypointDetailsHeader(
                slideAlpha = raceInfoAlpha,
                uiState = uiState,
                onClick = {
                    model.setSelectedClick(it)
                },
                onMoreActionClicked = {
                    HandleMoreAction(model, uiState).handleMoreAction(it)
                }
            )
        },
        content = {
            WaypointDetailsBody(
                uiState = uiState,
                onVisibleCollectionsUUIDs = onVisibleCollectionsUUIDs,
                onClick = {
                    model.setSelectedClick(it)
                })
        }
    )

    // Keyed on the Boolean, so it runs once on first composition and again each time the value
    // flips, not on every scroll frame.
    LaunchedEffect(shouldShowToolbarTitle) {
        model.setGpxVisible(shouldShowToolbarTitle)
    }
}

/**
 * Lays out the sheet header in a Box: the drag handle is pinned to the top centre and a column is
 * centred below it. The column holds the icon, name and distance/heading text, then a button row
 * with navigate (only when canNavigate is true), edit, and the more-actions menu. Clicks are
 * turned into WaypointEvent or SavedTabMoreAction values for the caller's callbacks.
 */
@Composable
private fun WaypointDetailsHeader(
    modifier: Modifier = Modifier,
    slideAlpha: Float,
    uiState: WaypointDetailsUiState,
    onClick: (WaypointEvent) -> Unit,
    onMoreActionClicked: (SavedTabMoreAction) -> Unit
) {
    // The drawable is loaded through the Context and wrapped in DrawablePainter, so drawable types
    // painterResource cannot draw still render. painterResource is used only when getDrawable
    // returns null.
    val painter = LocalContext.current.getDrawable(uiState.iconRes)
        ?.let {
            DrawablePainter(drawable = it)
        }
        ?: painterResource(id = uiState.iconRes)

    Box(modifier = modifier.fillMaxWidth().wrapContentHeight()) {

        BottomSheetHandle(
            modifier = Modifier.align(Alignment.TopCenter),
            slideAlpha = slideAlpha
        )

        Column(
            modifier = modifier.padding(
                start = dimensionResource(id = R.dimen.medium_normal_margin),
                top = dimensionResource(id = R.dimen.saved_tab_activity_summary_card_top_margin),
                end = dimensionResource(id = R.dimen.medium_normal_margin)
            ).align(Alignment.Center)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.medium_small_margin)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    modifier = modifier
                        .size(dimensionResource(id = R.dimen.saved_tab_activity_summary_icon_size))
                        .padding(
                            start = dimensionResource(R.dimen.medium_small_margin)
                        ),
                    painter = painter,
                    contentDescription = null
                )
                Column(
                    modifier = modifier.padding(
                        start = dimensionResource(R.dimen.medium_small_margin)
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = uiState.name,
                        color = ThemeColors.primaryTextColor(),
                        fontSize = dimensionResource(id = R.dimen.saved_tab_activity_summary_card_title_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.sp
                    )

                    Text(
                        text = when {
                            // A non-blank distance selects the combined distance-and-heading
                            // string with both values filled in. A blank distance shows the
                            // no-data string, even if a direction is present.
                            uiState.formattedDistance.isNotBlank() -> stringResource(R.string.distance_and_heading, uiState.formattedDistance, uiState.formattedDirection)
                            else -> stringResource(R.string.info_field_value_no_data)
                        },
                        color = ThemeColors.secondaryTextColor(),
                        fontSize = dimensionResource(id = R.dimen.saved_tab_activity_summary_card_subtitle_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.sp
                    )
                }
            }

            // button row
            Row(
                modifier = modifier
                    .padding(top = dimensionResource(R.dimen.medium_normal_margin))
                    .height(dimensionResource(id = R.dimen.saved_tab_card_button_height))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.medium_small_margin))
            ) {
                // Navigate button
                if (uiState.canNavigate) {
                    // The navigate button and the edit button each take weight 1f, so they split
                    // the free width equally. When navigate is hidden, edit takes that width
                    // alone.
                    ButtonWithIconAndText(
                        buttonText = stringResource(R.string.button_navigate),
                        textColor = ThemeColors.onAccentColor(),
                        textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        iconRes = painterResource(R.drawable.ic_navigation_arrow_icon),
                        iconTint = ThemeColors.onAccentColor(),
                        colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.accentColor()),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.button_corner_radius_medium_small)),
                        modifier = modifier
                            .fillMaxHeight()
                            .weight(1f),
                        onClick = {
                            onClick(
                                WaypointEvent.Navigate(
                                    uiState.uuid,
                                    uiState.name,
                                    CoordinateHelpers.toParcelable(uiState.centerPoint)
                                )
                            )
                        }
                    )
                }

                // edit button
                OutlinedButtonWithIconAndText(
                    modifier = modifier
                        .fillMaxHeight()
                        .weight(1f),
                    buttonText = stringResource(R.string.button_title_edit),
                    textColor = ThemeColors.primaryTextColor(),
                    textSize = dimensionResource(id = R.dimen.saved_tab_text_button_text_size).value.sp,
                    fontStyle = FontStyle.Normal,
                    iconRes = painterResource(R.drawable.ic_edit_black_24dp),
                    iconTint = ThemeColors.accentColor(),
                    colors = ButtonDefaults.buttonColors(backgroundColor = ThemeColors.buttonBackgroundColor()),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.button_corner_radius_medium_small)),
                    borderStroke = BorderStroke(1.dp, ThemeColors.accentColor()),
                    onClick = {
                        onClick(
                            WaypointEvent.Edit
                        )
                    }
                )

                // The menu offers the fixed waypointOptions list and passes the chosen action
                // unchanged to onMoreActionClicked.
                MoreActionButton(
                    modifier = modifier,
                    moreActions = SavedTabMoreAction.waypointOptions,
                    moreActionClicked = { action ->
                        onMoreActionClicked(action)
                    }
                )
            }
        }
    }
}
