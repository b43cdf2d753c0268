/*
 * Shows saved activities as a horizontally scrolling strip of cards, newest first, or an
 * empty-state image when there are none. Activities collects the view model's state, sorts it, and
 * reports the UUIDs of the cards that are currently laid out through onVisibleActivitiesUUIDS.
 * Each card from ActivityItem has a header with an icon, a title with a bold start and a date,
 * then a snapshot image under a gradient with three statistics on top. ActivityStatistic shrinks
 * its label and value fonts by ten percent on each layout pass until the text no longer ends in an
 * ellipsis.
 */
package ui.compose.saved.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.garmin.android.apps.explore.R
import app.activitysummary.ActivityItemModel
import theme.ThemeColors
import java.util.UUID
import ui.compose.util.ImageWithText
import ui.compose.util.fontDimensionResource

@Composable
fun Activities(viewModel: ActivitiesViewModel,
               onActivityClick: (UUID) -> Unit,
               onVisibleActivitiesUUIDS: (List<UUID>) -> Unit) {

    // Each new state emitted by the view model recomposes this function and rebuilds the sorted
    // list below.
    val activitiesState by viewModel.activitiesState.collectAsState()

    // The lambda compares m1 to m0, reversing the natural order so the newest dateCreated comes
    // first: dates 5, 9, 7 come out as 9, 7, 5. A fresh sorted copy is made on every
    // recomposition, and the indices used further down always refer to this sorted list.
    val activities = activitiesState.activities.sortedWith { m0, m1 ->
        compareValues(m1.dateCreated, m0.dateCreated)
    }

    // requiredHeight fixes the section height whatever the parent allows, so the empty state and
    // the card strip take the same space.
    Column(modifier = Modifier
        .padding(bottom = dimensionResource(R.dimen.saved_tab_horizontal_margin), top = dimensionResource(R.dimen.very_small_margin))
        .requiredHeight(dimensionResource(R.dimen.activities_section_height))
        .fillMaxWidth()) {
        // In this branch neither the list state nor the LaunchedEffect is composed, so no
        // visible-UUID report is sent while the list is empty.
        if (activities.isEmpty()) {
            ImageWithText(
                image = painterResource(id = R.drawable.ic_no_activities),
                imageWidth = dimensionResource(R.dimen.no_activities_image_width),
                imageHeight = dimensionResource(R.dimen.no_activities_image_height),
                text = stringResource(R.string.label_no_activities)
            )
        } else {
            val lazyListState = rememberLazyListState()

            // remember keeps one derived state across recompositions, and derivedStateOf only
            // yields a new value when the list of visible indices changes, not on every scroll
            // pixel.
            val visibleIndices by remember {
                derivedStateOf {
                    lazyListState.layoutInfo.visibleItemsInfo.map { item -> item.index }
                }
            }

            //Pass list of visible activities UUIDS
            LaunchedEffect(visibleIndices, activities) {
                // The effect restarts whenever the visible indices or the sorted list change.
                // getOrNull drops indices the current list lacks: visible indices [2, 3] with
                // three activities report only the UUID at index 2.
                onVisibleActivitiesUUIDS(visibleIndices.mapNotNull { index ->
                    activities.getOrNull(index)?.uuid
                })
            }

            // The start and end content padding lets the first and last cards sit inset from the
            // screen edges, while spacedBy puts a fixed gap between neighbouring cards.
            LazyRow(modifier = Modifier
                .fillMaxWidth(),
                state = lazyListState,
                contentPadding = PaddingValues(
                    start = dimensionResource(R.dimen.saved_tab_horizontal_margin),
                    end = dimensionResource(R.dimen.saved_tab_horizontal_margin)
                ),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.saved_tab_activities_spacing)
                )) {
                // Items have no key, so they are tracked by position. fillParentMaxWidth makes
                // each card as wide as the row itself, and the fixed height matches the section
                // height.
                items(count = activities.size) { i ->
                    ActivityItem(
                        itemModel = activities[i],
                        modifier = Modifier
                            .fillParentMaxWidth()
                            .height(dimensionResource(R.dimen.activities_section_height)),
                        onActivityClick = onActivityClick
                    )
                }
            }
        }
    }
}

/**
 * The opt-in is needed for the Surface overload that takes onClick, which makes the whole card a
 * click target that passes this item's UUID.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ActivityItem(itemModel: ActivityItemModel, modifier: Modifier = Modifier, onActivityClick: (UUID) -> Unit) {
    // The Surface clips to this shape, so the header background and the snapshot also get the
    // rounded corners.
    val shape = RoundedCornerShape(dimensionResource(id = R.dimen.button_corner_radius_small))
    Surface(
        modifier = modifier,
        onClick = { onActivityClick(itemModel.uuid) }, shape = shape) {
        Column() {

            Row(modifier = Modifier
                .fillMaxWidth()
                .background(ThemeColors.cardHeaderBackground()),
                verticalAlignment = Alignment.CenterVertically) {
                val tintAndColor = itemModel.activityType.color
                // With outlined set, Color.Unspecified draws the icon in its own colours;
                // otherwise it is tinted with the activity type's colour. The null content
                // description leaves the icon out of accessibility announcements.
                Icon(painterResource(id = itemModel.iconRes),
                    null, modifier = Modifier
                        .padding(all = dimensionResource(id = R.dimen.medium_small_margin))
                        .height(dimensionResource(id = R.dimen.activity_item_icon_height))
                        .width(dimensionResource(id = R.dimen.activity_item_icon_width)),
                    tint = if (itemModel.outlined) Color.Unspecified else tintAndColor)

                Column(modifier = Modifier.fillMaxWidth()) {
                    // The result is destructured into the display text and the length of its
                    // leading part. The bold span runs from 0 to that length, so the length must
                    // fall between 0 and the text's length: for "Ride Morning" with 4, only "Ride"
                    // is bold.
                    val (title, titleWordLength)  = itemModel
                        .getActivityTitleFormatted()

                    // The dimension's numeric value is reused as an sp size, and long titles are
                    // cut to one line with an ellipsis.
                    Text(text = buildAnnotatedString {
                        append(title)
                        addStyle(style = SpanStyle(fontWeight = FontWeight.Bold), start = 0, end = titleWordLength)
                    }, fontSize = dimensionResource(id = R.dimen.activity_item_title_text_size).value.sp,
                        letterSpacing = 0.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    Text(text = itemModel.formattedDate,
                        fontWeight = FontWeight.SemiBold,
                        color = colorResource(id = R.color.library_item_subtitle_text_color),
                        fontSize = dimensionResource(id = R.dimen.text_size_medium_medium).value.sp,
                        letterSpacing = 0.sp)
                }
            }

            // This box takes the card height left under the header. Its placeholder colour shows
            // when there is no snapshot or while the image is still loading.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(colorResource(id = R.color.card_image_placeholder_background_color))
            ) {
                // Load the snapshot if it exists
                val snapshot = itemModel.snapshot
                // The image is only requested when a snapshot is set and exists() reports true;
                // otherwise only the placeholder, gradient and statistics are drawn.
                if (snapshot != null && snapshot.exists()) {
                    // In Coil a request parameter is by default part of the memory cache key, so a
                    // changed snapshotSize does not reuse an image cached under the old size for
                    // the same data. Crop fills the box and trims whatever overflows.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(snapshot)
                            .setParameter("snapshot_size", itemModel.snapshotSize)
                            .build(),
                        contentDescription = "Activity Preview",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                // Gradient overlay
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomStart)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    colorResource(R.color.snapshot_gradient_end_color),
                                    colorResource(R.color.snapshot_gradient_start_color),
                                )
                            )
                        )
                )

                // The stats that always show over the image
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.medium_normal_margin)),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // All three statistics have weight 1f and split the width into equal thirds.
                    // Each label resource comes from the activity type, and each value is an
                    // already formatted string from the item model.
                    ActivityStatistic(
                        title = stringResource(itemModel.activityType.getDistanceLabelRes()),
                        value = itemModel.formattedFirstValue,
                        modifier = Modifier.weight(1f)
                    )
                    ActivityStatistic(
                        title = stringResource(itemModel.activityType.getMaxSpeedLabelRes()),
                        value = itemModel.formattedSecondValue,
                        modifier = Modifier.weight(1f)
                    )
                    ActivityStatistic(
                        title = stringResource(itemModel.activityType.getElevationGainLabelRes()),
                        value = itemModel.formattedThirdValue,
                        modifier = Modifier.weight(1f)
                    )


                }
            }
        }

    }

}

@Composable
fun ActivityStatistic(
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    // The small offset shadow keeps the statistics readable over light parts of the snapshot
    // image.
    val shadowStyle = TextStyle(
        shadow = Shadow(
            color = colorResource(R.color.activity_stats_text_shadow_color),
            offset = Offset(1f, 1f),
            blurRadius = 3f
        )
    )

    // Both texts are centred in the column, so a label that has shrunk still lines up over its
    // value.
    Column(modifier = modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        val initialLabelTextSize = fontDimensionResource(R.dimen.text_size_small)
        // This is remembered keyed on the title, so a shrunken size persists across recompositions
        // of the same text. It only ever decreases while the title stays the same.
        var labelTextSize by remember(title, initialLabelTextSize) { mutableStateOf(initialLabelTextSize) }
        // Because the size lives in remembered state keyed on the title, changing the title or the
        // initial size starts again from the full size.
        Text(
            text = title,
            color = colorResource(R.color.activity_stats_text_color),
            fontSize = labelTextSize,
            fontWeight = FontWeight.Medium,
            style = shadowStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { result ->
                // Shrink the text until it fits on one line
                if (result.isLineEllipsized(result.lineCount - 1)) {
                    labelTextSize = labelTextSize * 0.9
                }
            }
        )
        val initialValueTextSize = fontDimensionResource(R.dimen.text_size_large_small)
        // Keyed on the value, so a new statistic value starts again from the full initial size
        // instead of keeping an earlier reduction.
        var valueTextSize by remember(value, initialValueTextSize) { mutableStateOf(initialValueTextSize) }
        Text(
            text = value,
            color = colorResource(R.color.activity_stats_text_color),
            fontSize = valueTextSize,
            fontWeight = FontWeight.SemiBold,
            style = shadowStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { result ->
                if (result.isLineEllipsized(result.lineCount - 1)) {
                    // Works the same way as the label: each ellipsized layout shrinks the value to
                    // 90% of its size until it fits on one line.
                    valueTextSize = valueTextSize * 0.9
                }
            }
        )
    }
}
