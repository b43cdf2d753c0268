/*
 * Builds the saved tab: a scrollable screen whose header stacks an activities section and a
 * collections section, and whose body is the library pager. Each header section pairs a
 * SectionHeader, which shows a "view all" button only when its list has items, with the list
 * composable. All navigation goes out through the onNavigate callback as NavDirections. One
 * LazyListState is shared between the scroll container and the scrub-tool check, so scrolling the
 * body decides whether the library shows its scrub tool.
 */
package ui.compose.saved

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavDirections
import com.google.accompanist.pager.rememberPagerState
import java.util.UUID
import ui.compose.saved.activities.Activities
import ui.compose.saved.activities.ActivitiesViewModel
import ui.compose.saved.collections.ActionType
import ui.compose.saved.collections.CollectionViewModel
import ui.compose.saved.collections.Collections
import ui.compose.saved.library.Library
import ui.compose.saved.library.LibraryViewModel
import ui.compose.util.TextButtonWithIcon
import ui.compose.util.TitleText
import ui.compose.util.VerticalNestedScrollView
import app.library.LibrarySort
import app.saved.actions.SavedFragmentDirections
import theme.ThemeColors
import com.garmin.android.apps.explore.R

@Composable
fun SavedTabContent(libraryViewModel: LibraryViewModel, activitiesViewModel: ActivitiesViewModel, collectionViewModel: CollectionViewModel, onNavigate: (NavDirections) -> Unit, onVisibleCollectionsUUIDs: (List<UUID>) -> Unit, onVisibleActivitiesUUIDS: (List<UUID>) -> Unit) {
    // collectAsState subscribes to the flow, so the activities button visibility below is
    // recomputed on each emission.
    val activitiesState by activitiesViewModel.activitiesState.collectAsState()
    val shouldShowViewAllActivitiesButton = activitiesState.activities.isNotEmpty()

    // Unlike activities, this reads uiState.value directly rather than collecting it, so the
    // button reflects whatever value is current during this composition.
    val shouldShowViewAllCollectionsButtons =
        collectionViewModel.uiState.value.latestCollections.isNotEmpty()

    Scaffold(topBar = ComposableSingletons.savedAppBarLambda) {
        // These are remembered across recompositions; pagerState and coroutineScope are handed to
        // Library, and listState drives both the scroll view and the scrub-tool flag.
        val pagerState = rememberPagerState()
        val coroutineScope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        // The scrub tool is shown once the list has scrolled past its first item.
        val shouldShowScrubTool by derivedStateOf {
            // For example, firstVisibleItemIndex 0 gives false (tool hidden) and 1 or more gives
            // true.
            listState.firstVisibleItemIndex > 0
        }

        // Modifier.padding(it) applies the Scaffold's content padding so the scroll view starts
        // below the top bar.
        VerticalNestedScrollView(
            modifier = Modifier.padding(it),
            state = listState, header = {
                Surface(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The "view all" button appears only when at least one activity is loaded;
                        // its click navigates to the full activities list.
                        SectionHeader(
                            sectionTitle = stringResource(R.string.collection_tab_label_activities),
                            isButtonVisible = shouldShowViewAllActivitiesButton,
                            actionButtonContent = {
                                TextButtonWithIcon(
                                    text = stringResource(R.string.label_view_all),
                                    icon = null,
                                    onClick = {
                                        onNavigate(SavedFragmentDirections.toActivities())
                                    },
                                    textColor = ThemeColors.primaryColor(),
                                )
                            }
                        )

                        // An activity tap converts its UUID to a string for the activity summary
                        // destination; visible-UUID reports pass straight through to the caller.
                        Activities(
                            viewModel = activitiesViewModel,
                            onActivityClick = { uuid ->
                                onNavigate(
                                    SavedFragmentDirections.toActivitySummary(
                                        uuid.toString()
                                    )
                                )
                            }, onVisibleActivitiesUUIDS = onVisibleActivitiesUUIDS
                        )

                        // Same pattern as the activities header, keyed on latestCollections being
                        // non-empty and navigating to the collections list.
                        SectionHeader(
                            sectionTitle = stringResource(R.string.info_field_title_collections),
                            isButtonVisible = shouldShowViewAllCollectionsButtons,
                            actionButtonContent = {
                                TextButtonWithIcon(
                                    text = stringResource(R.string.label_view_all),
                                    icon = null,
                                    onClick = {
                                        onNavigate(SavedFragmentDirections.toCollections())
                                    },
                                    textColor = ThemeColors.primaryColor(),
                                )
                            }
                        )

                        // Creating a collection opens the create/edit screen with
                        // ActionType.CreateNewCollection and null as its second argument.
                        Collections(
                            viewModel = collectionViewModel,
                            onNavigate = onNavigate,
                            onCreateNewCollection = {
                                onNavigate(
                                    SavedFragmentDirections.toCreateEditCollection(
                                        ActionType.CreateNewCollection,
                                        null
                                    )
                                )
                            }, onVisibleCollectionsUuids = onVisibleCollectionsUUIDs
                        )
                    }
                }
            }) {
            // Sort choices are wrapped in LibrarySort.Selected and sent through handleClick, while
            // every other click goes through postClick.
            Library(
                uiState = libraryViewModel.uiState.value,
                pagerState = pagerState,
                shouldShowScrubTool = shouldShowScrubTool,
                coroutineScope = coroutineScope,
                onSortOptionSelected = { sort ->
                    libraryViewModel.handleClick(LibrarySort.Selected(sort))
                },
                onClick = { click ->
                    libraryViewModel.postClick(click)
                }
            )
        }
    }
}

@Composable
fun SectionHeader(
    modifier: Modifier = Modifier,
    sectionTitle: String,
    isButtonVisible: Boolean = true,
    isTitleVisible: Boolean = true,
    actionButtonContent: @Composable () -> Unit
) {
    // SpaceBetween pushes title and button apart when the title shows; without a title the
    // arrangement falls back to Start.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = if (isTitleVisible) Arrangement.SpaceBetween else Arrangement.Start

    ) {
        if (isTitleVisible) {
            // Weight 16 against the button's 7 splits the padded width 16:23 to 7:23, e.g. 230dp
            // gives 160dp title and 70dp button when both are shown.
            TitleText(
                text = sectionTitle,
                textColor = ThemeColors.textSecondary(),
                modifier = Modifier.weight(16f)
            )
        }
        if (isButtonVisible) {
            // CenterEnd right-aligns the button inside its slot; if the title is hidden this
            // weighted Box takes the whole row width, so the button still sits at the right edge.
            Box(contentAlignment = Alignment.CenterEnd, modifier = Modifier.weight(7f)) {
                actionButtonContent()
            }
        }

    }

}
