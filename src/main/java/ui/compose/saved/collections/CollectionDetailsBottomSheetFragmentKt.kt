/*
 * Renders the bottom-sheet body for one collection: a header with the collection's name,
 * description and action buttons, above a scrollable library of its tracks.
 * CollectionDetailsBottomSheetContent collects the view model's details state and map zoom. It
 * derives scroll-based flags from one shared LazyListState and passes them into
 * CollectionDetailsHeader and Library. Header clicks leave through the onClick callback, except
 * delete, which goes straight to the view model; library sort choices and track clicks also go to
 * the view model. Crossing the header's scroll threshold is reported back through setMapExpanded,
 * so view model state follows the sheet's scroll position.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import animation.AlphaCalculator
import app.collections.nav.ClickType
import app.collections.nav.CollectionDetailsUiState
import app.collections.nav.CollectionEvent
import com.garmin.android.apps.explore.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import theme.accentColor
import theme.buttonBackgroundColor
import theme.onAccentColor
import theme.primaryTextColor
import theme.secondaryTextColor
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.library.Library
import ui.compose.util.ButtonWithIconAndText
import ui.compose.util.BottomSheetHandle
import ui.compose.util.MoreActionButton
import ui.compose.util.OutlinedButtonWithIconAndText
import ui.compose.util.SortPreference
import ui.compose.util.VerticalNestedScrollView

/**
 * Connects the view model to the sheet. nestedScroll with the interop connection lets scrolling in
 * this Compose list cooperate with an enclosing View-based scrolling parent such as the bottom
 * sheet.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalComposeUiApi::class)
@Composable
fun CollectionDetailsBottomSheetContent(
    viewModel: CollectionDetailsViewModel,
    onClick: (ClickType) -> Unit,
) {
    val uiState by viewModel.collectionDetailsFlow.collectAsState()
    // Until mapZoom emits, 0.59f is used, so slideAlpha has a value on the first frame.
    val mapZoom by viewModel.mapZoom.collectAsState(initial = 0.59f)
    // Recomputed whenever a new zoom value recomposes this function; in this document only the
    // header's handle reads it.
    val slideAlpha = AlphaCalculator.calculateAlpha(1.0f, mapZoom)
    // Created at this level and handed to Library, so the pager position is kept across Library's
    // recompositions.
    val pagerState = rememberPagerState()

    // One list state is shared by the scroll view and both derived flags below, so every flag
    // reads the same scroll position.
    val scrollViewState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // True once the first visible item is scrolled more than 170 px, or once a later item is first
    // visible. For example, index 0 at offset 120 gives false, index 0 at offset 200 gives true,
    // and index 1 at offset 0 gives true.
    val shouldShowToolbarTitle by derivedStateOf {
        scrollViewState.firstVisibleItemScrollOffset > 170f || scrollViewState.firstVisibleItemIndex > 0
    }

    // Stricter than the toolbar flag, because the offset inside the first item is ignored: the
    // scrub tool shows only after that item has fully left the top.
    val shouldShowScrubTool by derivedStateOf {
        scrollViewState.firstVisibleItemIndex > 0
    }

    VerticalNestedScrollView(
        modifier = Modifier
            .nestedScroll(rememberNestedScrollInteropConnection())
            .background(MaterialTheme.colors.surface),
        state = scrollViewState,
        header = {
            CollectionDetailsHeader(
                uiState = uiState,
                slideAlpha = slideAlpha,
                onClick = onClick,
                onMoreActionClicked = {
                    when (it) {
                        // Deletion is sent to the view model with the collection's current uuid
                        // and name instead of going through onClick.
                        SavedTabMoreAction.DELETE -> {
                            viewModel.onCollectionClick(
                                CollectionEvent.DeleteButtonClicked(uiState.uuid, uiState.name)
                            )
                        }

                        // Edit is left to the caller. Any other action offered by
                        // collectionOptions falls into the empty branch and has no effect.
                        SavedTabMoreAction.EDIT -> onClick(ClickType.Edit)
                        else -> {
                            // do nothing
                        }
                    }
                }
            )
        },
        content = {
            Library(
                uiState = uiState.libraryUiState,
                pagerState = pagerState,
                shouldShowScrubTool = shouldShowScrubTool,
                coroutineScope = coroutineScope,
                onSortOptionSelected = { viewModel.setSortPreference(it) },
                onClick = {
                    viewModel.onTrackClick(it)
                },
                shouldShowRemoveOption = true,
                isInSelectMode = false,
                sortOptions = SortPreference.getCollectionItemsSortOptions()
            )
        }
    )

    // Keyed on the flag, so setMapExpanded runs on first composition and again each time the flag
    // flips, not on every scroll frame.
    LaunchedEffect(shouldShowToolbarTitle){
        viewModel.setMapExpanded(shouldShowToolbarTitle)
    }
}

/**
 * Header layout: a drag handle whose alpha the caller supplies, over the name, the description and
 * a row of buttons. It keeps no state of its own; every action leaves through onClick or
 * onMoreActionClicked.
 */
@Composable
fun CollectionDetailsHeader(
    modifier: Modifier = Modifier,
    uiState: CollectionDetailsUiState,
    slideAlpha: Float,
    onClick: (ClickType) -> Unit,
    onMoreActionClicked: (SavedTabMoreAction) -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Pinned to the top centre of the Box, while the column below is aligned to the bottom and
        // pushed down by its top padding, so the text sits under the handle.
        BottomSheetHandle(modifier = Modifier.align(Alignment.TopCenter), slideAlpha = slideAlpha)

        Column(
            verticalArrangement = Arrangement.Center,
            modifier = modifier
                .padding(
                    top = dimensionResource(R.dimen.saved_tab_card_text_top_margin),
                    start = dimensionResource(R.dimen.medium_normal_margin),
                    end = dimensionResource(R.dimen.medium_normal_margin)
                )
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // Joins the collection-name label and the name into one spoken string; through
            // contentDescription it replaces the bare name for screen readers.
            val accessibilityTextForCollectionName = stringResource(
                R.string.coordinates_whitespace_format,
                stringResource(R.string.collection_name_label),
                uiState.name
            )
            // Text sizes come from dimension resources: .value.sp reuses the dp number as sp, so a
            // 20dp resource becomes 20sp.
            Text(
                text = uiState.name,
                modifier = modifier.semantics { contentDescription = accessibilityTextForCollectionName },
                color = primaryTextColor(),
                fontSize = dimensionResource(R.dimen.saved_tab_details_card_title_text_size).value.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp
            )
            Text(
                text = uiState.description,
                color = secondaryTextColor(),
                fontSize = dimensionResource(R.dimen.saved_tab_details_card_subtitle_text_size).value.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.sp
            )
            // Add and Share each carry weight 1f. The unweighted more-action button takes its own
            // width first, and the two weighted buttons split the rest equally. When Share is
            // hidden, Add fills that space alone.
            Row(
                modifier = modifier
                    .padding(top = dimensionResource(R.dimen.medium_small_margin))
                    .height(dimensionResource(R.dimen.saved_tab_card_button_height))
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.medium_small_margin)
                )
            ) {
                // Filled with the accent colour, unlike the outlined Share button, and sends
                // ClickType.Add.
                ButtonWithIconAndText(
                    buttonText = stringResource(
                        R.string.button_title_add,
                    ),
                    textColor = onAccentColor(),
                    textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
                    fontStyle = FontStyle.Normal,
                    iconRes = painterResource(R.drawable.ic_add_black_24dp),
                    iconTint = onAccentColor(),
                    colors = ButtonDefaults.buttonColors(backgroundColor = accentColor()),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                    modifier = modifier
                        .fillMaxHeight()
                        .weight(1f, fill = true),
                    onClick = { onClick(ClickType.Add) },
                )
                // Share is offered only when the collection has items and GPX is installed.
                if (uiState.libraryUiState.shouldShowShareOption) {
                    // Outlined with a 1dp accent border on the button background colour, and sends
                    // ClickType.Share.
                    OutlinedButtonWithIconAndText(
                        buttonText = stringResource(
                            R.string.label_share
                        ),
                        textColor = primaryTextColor(),
                        textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
                        fontStyle = FontStyle.Normal,
                        iconRes = painterResource(R.drawable.ic_share_black_24dp),
                        iconTint = accentColor(),
                        colors = ButtonDefaults.buttonColors(backgroundColor = buttonBackgroundColor()),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                        borderStroke = BorderStroke(1.dp, accentColor()),
                        modifier = modifier
                            .fillMaxHeight()
                            .weight(1f, fill = true),
                        onClick = { onClick(ClickType.Share) },
                    )
                }
                // Opens the collectionOptions menu; a choice goes to onMoreActionClicked, which
                // the content function maps to delete or edit.
                MoreActionButton(
                    modifier = modifier,
                    moreActions = SavedTabMoreAction.collectionOptions,
                    moreActionClicked = onMoreActionClicked
                )
            }
        }
    }
}
