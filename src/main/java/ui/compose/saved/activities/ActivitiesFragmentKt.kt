/*
 * Renders the saved-activities screen from two view models. The activities view model supplies the
 * list and sort option, and the filter view model supplies the selected activity type. The list is
 * narrowed to the selected type and shown in a scrubbable lazy column. The selection also drives
 * the header icon, the title and a tinted gradient background. A top bar offers a type picker, a
 * sort button and back navigation. Row clicks navigate to the activity summary by UUID. The UUIDs
 * of rows on screen are reported back through a callback whenever the scroll position or the list
 * changes.
 */
package ui.compose.saved.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import app.ui.GradientColors
import app.activitysummary.ActivitiesFragmentDirections
import app.activitysummary.ActivitiesUiState
import app.activitysummary.ActivityItemModel
import app.activitysummary.ActivityType2 as SelectedActivityType
import java.util.UUID
import ui.compose.util.LazyColumnWithScrubTool
import ui.compose.util.NavigationIconBackButton
import ui.compose.util.SortButton
import ui.compose.util.SortPreference
import ui.compose.util.TopAppBar

@Composable
fun ActivitiesFragmentContent(
    activitiesViewModel: ActivitiesViewModel,
    activityTypeFilterViewModel: ActivityTypeFilterViewModel,
    navigateUp: () -> Unit = {},
    onShowActivityFilter: () -> Unit = {},
    onNavigate: (NavDirections) -> Unit,
    onVisibleActivitiesUUIDS: (List<UUID>) -> Unit
) {
    // Any emission from either view model recomposes this whole function, so every derived value
    // below is recomputed from the latest list and selection together.
    val uiState: ActivitiesUiState by activitiesViewModel.activitiesState.collectAsState()
    // Until the filter flow emits, the selection is AllActivityTypes, so the first frame shows the
    // unfiltered list with no icon or tinted background.
    val selectedActivityType: SelectedActivityType by activityTypeFilterViewModel.getSelectedActivityType().collectAsState(
        SelectedActivityType.AllActivityTypes
    )

    // Null means no header icon and a plain background. For a concrete type, an absent tint falls
    // back to the disabled text color and an absent icon id becomes 0.
    val iconResAndColorPair: Pair<Int, Color>? = when (selectedActivityType) {
        SelectedActivityType.AllActivityTypes -> null
        is SelectedActivityType.ConcreteActivityType -> {
            val tint: Color = (selectedActivityType as? SelectedActivityType.ConcreteActivityType)?.iconTint
                ?.let { colorId -> colorResource(colorId) } ?: colorResource(R.color.text_color_disabled)
            ((selectedActivityType as? SelectedActivityType.ConcreteActivityType)?.iconId ?: 0) to tint
        }
    }

    // A concrete type matches by exact string equality between its name and each item's
    // activityTypeName. For example, "Hiking" over items named Hiking, Cycling and Hiking keeps
    // two rows in their existing sorted order.
    val sortedActivityList: List<ActivityItemModel> = when (selectedActivityType) {
        is SelectedActivityType.AllActivityTypes -> uiState.activities
        is SelectedActivityType.ConcreteActivityType -> {
            val nameString = (selectedActivityType as? SelectedActivityType.ConcreteActivityType)?.name ?: ""
            // No activity of the selected type is left, so fall back to showing all activities
            if (uiState.activities.none { it.activityTypeName == nameString }) {
                // The reset goes back through the filter view model, whose flow then emits
                // AllActivityTypes, so the icon, title and background update on a later
                // recomposition. This pass already returns the full list rather than an empty one.
                activityTypeFilterViewModel.setSelectedActivityType(SelectedActivityType.AllActivityTypes)
                uiState.activities
            } else {
                uiState.activities.filter { it.activityTypeName == nameString }
            }
        }
    }

    // When the sort option has an alphabetical label, that string is formatted into the main label
    // as its argument; otherwise the main label is used alone.
    val sortText: String = uiState.sortOption.getAlphabeticalLabelRes()?.let { id ->
        stringResource(id = uiState.sortOption.getLabelRes(), stringResource(id = id))
    } ?: stringResource(id = uiState.sortOption.getLabelRes())

    // Shows the concrete type's own name, or an empty title if it is absent, instead of a string
    // resource.
    val activityTitle: String = when (selectedActivityType) {
        SelectedActivityType.AllActivityTypes -> stringResource(id = R.string.title_all_activities)
        is SelectedActivityType.ConcreteActivityType ->
            (selectedActivityType as? SelectedActivityType.ConcreteActivityType)?.name ?: ""
    }

    Scaffold(topBar = {
        TopAppBar(title = {
            Row(
                Modifier
                    .clickable {
                        // The whole title row, including the icon, title and arrow, is the tap
                        // target for opening the type filter.
                        onShowActivityFilter()
                    }, horizontalArrangement = Arrangement.Start
            ) {
                iconResAndColorPair?.let {
                    Icon(
                        painterResource(it.first), "Activity Type Icon",
                        modifier = Modifier
                            .padding(end = dimensionResource(id = R.dimen.very_small_margin))
                            .align(Alignment.CenterVertically), tint = when (selectedActivityType) {
                            // Outlined icons get Color.Unspecified so the painter keeps its own
                            // colors. Other icons are tinted with the color chosen above.
                            !is SelectedActivityType.ConcreteActivityType -> it.second
                            is SelectedActivityType.ConcreteActivityType -> {
                                val concreteActivityType = selectedActivityType as SelectedActivityType.ConcreteActivityType
                                if (concreteActivityType.outlined) {
                                    Color.Unspecified
                                } else {
                                    it.second
                                }
                            }
                        }
                    )
                }
                // A weight that does not fill the row lets a long title shrink and ellipsize on
                // one line, so the dropdown arrow after it stays visible.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f, false),
                    text = activityTitle,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Icon(
                    painterResource(R.drawable.ic_baseline_keyboard_arrow_down_24), "Drop Down Icon",
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterVertically),
                    tint = colorResource(id = R.color.text_color_disabled)
                )
            }
        }, actions = {
            val onSortSelected: (SortPreference) -> Unit = { sortPreference ->
                activitiesViewModel.setSortPreference(sortPreference)
            }
            SortButton(
                modifier = Modifier.padding(end = dimensionResource(R.dimen.medium_normal_margin)),
                icon = painterResource(R.drawable.ic_filter),
                sortOptionText = sortText,
                currentOption = uiState.sortOption,
                sortOptions = SortPreference.getActivitiesSortOptions(),
                onOptionSelected = onSortSelected,
            )
        }, navigationIcon = {
            NavigationIconBackButton(navigateUp)
        })
    }, content = { contentValues ->
        val backgroundColor: Color? = iconResAndColorPair?.second
        val backgroundModifier = if (backgroundColor == null) {
            // With no type color, the list sits on the default background.
            Modifier
                .padding(contentValues)
                .fillMaxSize()
        } else {
            // The gradient runs vertically from the selected type's color at the top to the theme
            // background color.
            Modifier
                .padding(contentValues)
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        GradientColors.createGradient(
                            backgroundColor,
                            MaterialTheme.colors.background
                        )
                    )
                )
        }
        val lazyListState = rememberLazyListState()

        val visibleIndices by remember {
            // derivedStateOf produces a new value only when the list of visible indices actually
            // changes, not on every layout or scroll frame, which limits how often the effect
            // below restarts.
            derivedStateOf {
                lazyListState.layoutInfo.visibleItemsInfo.map { visibleItemInfo -> visibleItemInfo.index }
            }
        }

        LaunchedEffect(visibleIndices, sortedActivityList) {
            // Restarted whenever the visible indices or the filtered list change. Indices past the
            // end are dropped by getOrNull. For example, if the list shrinks from 10 to 6 while
            // layout still reports index 8, that index is skipped instead of throwing.
            onVisibleActivitiesUUIDS(visibleIndices.mapNotNull { index ->
                sortedActivityList.getOrNull(index)?.uuid
            })
        }

        LazyColumnWithScrubTool(
            modifier = backgroundModifier,
            state = lazyListState,
            contentPadding = PaddingValues(
                horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin),
                vertical = dimensionResource(R.dimen.medium_normal_margin)
            ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.saved_tab_activities_spacing)),
            icon = painterResource(id = R.drawable.ic_scrub_tool),
        ) {
            // Item indices here match the positions used by the visibility effect above, because
            // both read the same filtered list. Clicks pass the item UUID as a string to the
            // summary navigation action.
            items(sortedActivityList) { activity ->
                ActivityItem(
                    itemModel = activity,
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .height(dimensionResource(id = R.dimen.activities_section_height)),
                    onActivityClick = { uuid ->
                        onNavigate(ActivitiesFragmentDirections.actionToActivitySummary(
                            uuid.toString()
                        ))
                    }
                )
            }
        }
    }
    )
}
