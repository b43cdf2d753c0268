/*
 * Draws the collections part of the saved tab: a button for creating a collection above a row of
 * collection cards that scrolls sideways. Collections reads the latest collections from the view
 * model's ui state, turns onNavigate into a callback that takes a uuid and builds a
 * SavedFragmentDirections action, and passes both to CollectionsHorizontalList. That list tracks
 * which item indices are laid out, maps them to collection uuids and reports them through
 * onVisibleCollectionsUuids. Each card is drawn by CollectionItem and shows the item's snapshot
 * image or a placeholder, then the name and, when enabled, waypoint and line counts.
 * AddToCollectionButton is a filled button with the same layout as CreateCollectionButton.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavDirections
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garmin.android.apps.explore.R
import java.util.UUID
import app.collections.nav.CollectionItemModel
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.dimensionResource
import theme.ThemeColors
import app.saved.actions.SavedFragmentDirections
import ui.compose.util.ButtonWithIconAndText
import ui.compose.util.OutlinedButtonWithIconAndText

/**
 * Entry point of the section. It reads the current uiState value while composing, and uses only
 * its latestCollections for the row. Clicks on a card reach onNavigate through the remembered
 * navigate lambda below.
 */
@Composable
fun Collections(
    viewModel: CollectionViewModel,
    onNavigate: (NavDirections) -> Unit,
    onCreateNewCollection: () -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The button uses the same horizontal margin as the row's contentPadding, so the button
        // and the first card line up at the start edge. onCreateNewCollection is passed by
        // position as the onClick argument.
        CreateCollectionButton(
            modifier = Modifier.padding(
                horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin),
                vertical = 0.dp,
            ),
            onCreateNewCollection,
        )
        val uiState = viewModel.uiState.value
        // Keying remember on onNavigate keeps the same lambda instance across recompositions until
        // onNavigate itself changes, so the list always gets the same onClick. The uuid becomes a
        // string because toCollectionDetails takes the collection id as a String.
        val navigate = remember(onNavigate) {
            { collectionUuid: UUID ->
                onNavigate(
                    SavedFragmentDirections.toCollectionDetails(
                        collectionUuid = collectionUuid.toString(),
                    )
                )
            }
        }
        CollectionsHorizontalList(
            collectionList = uiState.latestCollections,
            onClick = navigate,
            onVisibleCollectionsUuids = onVisibleCollectionsUuids,
        )
    }
}

/**
 * Shows the collections as a LazyRow and reports which of them are on screen.
 * shouldShowCollectionsItems is passed to every card as shouldShowItems, so a false value hides
 * the count row on all cards at once.
 */
@Composable
fun CollectionsHorizontalList(
    collectionList: List<CollectionItemModel>,
    onClick: (UUID) -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
    shouldShowCollectionsItems: Boolean = true,
) {
    // The list state is created even when collectionList is empty. The effect below then still
    // runs and reports an empty uuid list, because no row is laid out and visibleItemsInfo has no
    // entries.
    val lazyListState = rememberLazyListState()

    // layoutInfo is read inside derivedStateOf, so readers see a plain index list that is
    // recomputed after layout. When scrolling leaves the same items visible, for example indices
    // [0, 1, 2] before and after, the list is equal and the effect key below does not change.
    val visibleItemIndices by remember {
        derivedStateOf {
            lazyListState.layoutInfo.visibleItemsInfo.map { it.index }
        }
    }

    // Report the uuids of the collections currently shown in the row, again only when they change.
    LaunchedEffect(visibleItemIndices, collectionList) {
        // Indices come from the last layout, which can still refer to positions of an older,
        // longer list. getOrNull with mapNotNull drops those positions. For example, if the list
        // shrinks from 5 to 3 items while indices [2, 3, 4] are visible, only the uuid at index 2
        // is reported. Because collectionList is also a key, the effect runs again with the new
        // list.
        onVisibleCollectionsUuids(visibleItemIndices.mapNotNull { index ->
            collectionList.getOrNull(index)?.uuid
        })
    }

    // With no collections, no row is emitted at all. The create button above still shows and the
    // callback gets an empty list.
    if (collectionList.isNotEmpty()) {
        LazyRow(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.medium_small_margin))
                .fillMaxWidth(),
            state = lazyListState,
            contentPadding = PaddingValues(
                start = dimensionResource(R.dimen.saved_tab_horizontal_margin),
                end = dimensionResource(R.dimen.saved_tab_horizontal_margin),
            ),
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.saved_tab_collections_spacing)
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keying items by uuid keeps each item's composition state tied to its collection when
            // the list is reordered. LazyRow throws on duplicate keys, so uuids must be unique
            // within collectionList. fillParentMaxWidth(0.487f) makes each card about half of the
            // row's width, so roughly two cards fit side by side. For example, a 360dp row gives
            // cards of about 175dp.
            items(
                items = collectionList,
                key = {
                    it.uuid
                }
            ) { collection ->
                CollectionItem(
                    item = collection,
                    modifier = Modifier.fillParentMaxWidth(0.487f),
                    onCollectionClick = {
                        onClick(collection.uuid)
                    }, shouldShowItems = shouldShowCollectionsItems
                )
            }
        }
    }
}

/**
 * Draws one card with a fixed height, clipped to rounded corners. The top 62% is the image area
 * and the text block sits below it. A click anywhere on the card calls onCollectionClick with
 * item.uuid. CollectionsHorizontalList's lambda ignores that argument and uses its own captured
 * collection.uuid.
 */
@Composable
fun CollectionItem(
    item: CollectionItemModel,
    modifier: Modifier = Modifier,
    onCollectionClick: (UUID) -> Unit,
    shouldShowItems: Boolean = true,
) {
    Column(
        modifier = modifier
            .height(
                dimensionResource(R.dimen.library_collection_card_height)
            )
            .clickable {
                onCollectionClick(item.uuid)
            }
            .clip(
                shape = RoundedCornerShape(
                    dimensionResource(R.dimen.library_collection_card_corner_radius)
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val snapshot = item.snapshot

        // A null snapshot, or one whose exists() returns false, falls back to the placeholder
        // branch.
        if (snapshot?.exists() == true) {
            // The item's snapshotSize is attached to the Coil request as the parameter
            // "snapshot_size", which only Coil components that read that name will use. Passing
            // null as the memory cache key means this parameter does not change the key under
            // which Coil caches the image in memory.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(snapshot)
                .setParameter("snapshot_size", item.snapshotSize, null)
                .build()

            // The image fills 62% of the card height and is cropped to fill that area. Aligning to
            // TopCenter keeps the top of the snapshot visible when the crop cuts it off.
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier.fillMaxHeight(0.62f),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
            )
        } else {
            // The placeholder takes the same 62% height as a real snapshot, so the text block
            // starts at the same place on every card. It is drawn at its own size with
            // ContentScale.None, centered at 40% opacity. The background comes before the padding
            // in the modifier chain, so the colour also fills the padded top strip.
            val defaultImage = painterResource(R.drawable.ic_collection_snapshot_default)
            val colorBackground =
                colorResource(R.color.collection_snapshot_default_background_color)
            Image(
                painter = defaultImage,
                contentDescription = null,
                modifier = Modifier
                    .background(colorBackground)
                    .fillMaxHeight(0.62f)
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(R.dimen.medium_small_margin)
                    ),
                alignment = Alignment.Center,
                contentScale = ContentScale.None,
                alpha = 0.4f,
            )
        }

        // Holds the text block. Its bottom corners are rounded with the same radius as the card,
        // so the card background follows the card's outline.
        Box(
            modifier = Modifier
                .clip(
                    shape = RoundedCornerShape(
                        bottomStart = dimensionResource(R.dimen.library_collection_card_corner_radius),
                        bottomEnd = dimensionResource(R.dimen.library_collection_card_corner_radius),
                    )
                )
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The card background is set on this full-width column, so it shows behind both the
            // name and the count row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize()
                    .background(ThemeColors.cardBackgroundColor())
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The name is kept to one line with an ellipsis. Its padding depends on
                // shouldShowItems. With the count row below, the name gets a small top margin and
                // a bottom margin that spaces it from the counts. Without the count row, it gets
                // equal vertical padding instead.
                Text(
                    text = item.name,
                    modifier = when {
                        shouldShowItems -> Modifier.padding(
                            start = dimensionResource(R.dimen.medium_small_margin),
                            top = dimensionResource(R.dimen.very_small_margin),
                            end = dimensionResource(R.dimen.medium_small_margin),
                            bottom = dimensionResource(
                                R.dimen.library_collection_card_text_rows_padding
                            )
                        )

                        else -> Modifier.padding(
                            horizontal = dimensionResource(R.dimen.medium_small_margin),
                            vertical = dimensionResource(R.dimen.medium_medium_margin)
                        )
                    },
                    fontSize = dimensionResource(R.dimen.text_size_medium_small).value.sp,
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = dimensionResource(
                        R.dimen.library_collection_card_text_spacing
                    ).value.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // This count row is drawn only when shouldShowItems is true. It shows a waypoint
                // icon with numberOfWaypoints and a course icon with numberOfLines, both tinted
                // with waypointIconColor.
                if (shouldShowItems) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(R.dimen.medium_small_margin),
                                end = dimensionResource(R.dimen.medium_small_margin),
                                bottom = dimensionResource(R.dimen.extra_small_margin)
                            )
                            .wrapContentSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_waypoint),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    end = dimensionResource(R.dimen.very_small_margin)
                                )
                                .width(
                                    dimensionResource(
                                        R.dimen.library_collection_card_icon_width
                                    )
                                )
                                .height(
                                    dimensionResource(
                                        R.dimen.library_collection_card_icon_height
                                    )
                                ),
                            tint = ThemeColors.waypointIconColor()
                        )

                        // The count is printed with plain toString, with no grouping or locale
                        // formatting.
                        Text(
                            text = item.numberOfWaypoints.toString(),
                            fontSize = dimensionResource(R.dimen.text_size_medium_small).value.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Medium,
                            letterSpacing =
                                dimensionResource(
                                    R.dimen.library_collection_card_text_spacing
                                ).value.sp,
                        )

                        // The start padding separates this second icon from the waypoint count
                        // before it.
                        Icon(
                            painter = painterResource(R.drawable.ic_course),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    start = dimensionResource(R.dimen.medium_small_margin),
                                    end = dimensionResource(R.dimen.very_small_margin),
                                )
                                .width(
                                    dimensionResource(
                                        R.dimen.library_collection_card_icon_height
                                    )
                                )
                                .height(
                                    dimensionResource(
                                        R.dimen.library_collection_card_icon_width
                                    )
                                ),
                            tint = ThemeColors.waypointIconColor(),
                        )

                        // numberOfLines is printed with the same text styling as the waypoint
                        // count, so the two numbers match.
                        Text(
                            text = item.numberOfLines.toString(),
                            fontSize = dimensionResource(R.dimen.text_size_medium_small).value.sp,
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Medium,
                            letterSpacing =
                                dimensionResource(
                                    R.dimen.library_collection_card_text_spacing
                                ).value.sp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Full-width outlined button that starts a new collection. It has a 1dp border in the icon colour,
 * the outlined background colour and a minimum height taken from
 * create_new_collection_button_height. Clicks go straight to onClick.
 */
@Composable
fun CreateCollectionButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OutlinedButtonWithIconAndText(
            buttonText = stringResource(R.string.button_title_new_collection),
            textColor = ThemeColors.buttonTextColor(),
            textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
            fontStyle = FontStyle.Normal,
            iconRes = painterResource(R.drawable.ic_add_black_24dp),
            iconTint = ThemeColors.iconColor(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.outlinedButtonBackgroundColor()
            ),
            shape = RoundedCornerShape(
                dimensionResource(R.dimen.button_corner_radius_small)
            ),
            borderStroke = BorderStroke(
                width = 1.dp,
                color = ThemeColors.iconColor(),
            ),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(R.dimen.create_new_collection_button_height))
                .wrapContentSize(),
            onClick = onClick,
        )
    }
}

/**
 * Same row layout, minimum height, text size and icon as CreateCollectionButton. This one is a
 * filled ButtonWithIconAndText with buttonBackgroundColor and no border stroke, and it shows the
 * add_to_a_collection_title text.
 */
@Composable
fun AddToCollectionButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ButtonWithIconAndText(
            modifier =
                Modifier.fillMaxWidth()
                    .heightIn(
                        min = dimensionResource(R.dimen.create_new_collection_button_height)
                    )
                    .wrapContentSize(),
            buttonText = stringResource(R.string.add_to_a_collection_title),
            textColor = ThemeColors.buttonTextColor(),
            textSize = dimensionResource(R.dimen.saved_tab_text_button_text_size).value.sp,
            fontStyle = FontStyle.Normal,
            iconRes = painterResource(R.drawable.ic_add_black_24dp),
            iconTint = ThemeColors.iconColor(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ThemeColors.buttonBackgroundColor()
            ),
            shape =
                RoundedCornerShape(
                    dimensionResource(R.dimen.button_corner_radius_small)
                ),
            onClick = onClick,
        )
    }
}
