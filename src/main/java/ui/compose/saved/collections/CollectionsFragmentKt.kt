/*
 * Shows a full-screen, two-column grid of collections, sorted by the option in the view model's UI
 * state. The top bar's sort button sends a new option back to the view model. A full-width
 * create-collection button sits at grid index 0, so collection items start at index 1. Visible
 * grid indices are mapped back to collection UUIDs and reported to the caller. Taps on the create
 * button or an item hand navigation directions to onNavigate, and the scrub tool gets the measured
 * height of the first grid item as its leading size.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavDirections
import app.collections.nav.CollectionsNavDirections
import app.ui.LazyScrollUtils
import scrollstate.ScrollStateType
import app.ui.sortItems
import com.garmin.android.apps.explore.R
import java.util.UUID
import ui.compose.util.LazyGridWithScrubTool
import ui.compose.util.NavigationIconBackButton
import ui.compose.util.SortButton
import ui.compose.util.SortPreference
import ui.compose.util.TopAppBar

/** Collections composable for a full screen collections list. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CollectionsFragmentContent(
    viewModel: CollectionViewModel,
    navigateUp: () -> Unit,
    onNavigate: (NavDirections) -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
) {
  val uiState by viewModel.uiState
  // The list is re-sorted on each recomposition, and every index used below refers to this sorted
  // list.
  val itemList = uiState.collections.sortItems(uiState.sortOption)

  // When the sort option has an alphabetical label, that string is formatted into the option's
  // main label; otherwise the main label is shown alone.
  val sortOptionText =
      uiState.sortOption.getAlphabeticalLabelRes()?.let {
        stringResource(uiState.sortOption.getLabelRes(), stringResource(it))
      }
          ?: stringResource(uiState.sortOption.getLabelRes())

  val state = rememberLazyGridState()

  val visibleIndices by remember {
    // derivedStateOf recomposes readers only when the list of visible indices changes, not on
    // every scroll frame.
    derivedStateOf { state.layoutInfo.visibleItemsInfo.map { it.index } }
  }

  // One is subtracted because grid index 0 is the create button; getOrNull drops that header (0
  // becomes -1) and any index past the list. Example: visible indices [0, 1, 2] yield the UUIDs of
  // itemList[0] and itemList[1].
  val visibleCollectionsIds = visibleIndices.mapNotNull { itemList.getOrNull(it - 1)?.uuid }
  // Reported again only when the list changes.
  LaunchedEffect(visibleCollectionsIds) { onVisibleCollectionsUuids(visibleCollectionsIds) }

  Scaffold(
      topBar = {
        TopAppBar(
            stringResource(R.string.title_all_collections),
            actions = {
              SortButton(
                  icon = painterResource(R.drawable.ic_filter),
                  sortOptionText = sortOptionText,
                  currentOption = uiState.sortOption,
                  sortOptions = SortPreference.getCollectionsSortOptions(),
              ) {
                // The chosen option comes back through uiState, which re-sorts itemList on the
                // next composition.
                viewModel.updateSortOption(it)
              }
            },
            navigationIcon = { NavigationIconBackButton(navigateUp) },
        )
      },
  ) { padding ->
    // The height of the first grid item is used as the leading height of the scrub tool.
    val extraSize = remember { mutableStateOf(0) }
    // This value serves only as an effect key, so the first item's size is measured again whenever
    // it changes.
    val lastFirstVisibleItemIndex =
        LazyScrollUtils.getLastVisibleItemIndex(state, ScrollStateType.Grid)
    LaunchedEffect(lastFirstVisibleItemIndex) {
      // Before the first layout there are no visible items to measure, so extraSize keeps its
      // initial 0.
      if (state.layoutInfo.visibleItemsInfo.isNotEmpty()) {
        extraSize.value = LazyScrollUtils.getItemSize(state, 0, ScrollStateType.Grid)
      }
    }
    LazyGridWithScrubTool(
        modifier = Modifier.padding(padding),
        state = state,
        contentPadding =
            PaddingValues(dimensionResource(R.dimen.saved_tab_horizontal_margin)),
        horizontalArrangement =
            Arrangement.spacedBy(dimensionResource(R.dimen.saved_tab_collections_spacing)),
        verticalArrangement =
            Arrangement.spacedBy(dimensionResource(R.dimen.saved_tab_collections_spacing)),
        icon = painterResource(R.drawable.ic_scrub_tool),
        columns = GridCells.Fixed(2),
        extraSize = extraSize.value,
    ) {
      // Create new collection button.
      item(span = { GridItemSpan(maxLineSpan) }) {
        CreateCollectionButton {
          onNavigate(
              CollectionsNavDirections.actionFor(
                  ActionType.CreateNewCollection,
                  null,
              ),
          )
        }
      }
      // Positions here are one lower than grid indices because of the header item above.
      items(itemList.size) {
        val collection = itemList[it]
        CollectionItem(
            collection,
            modifier = Modifier.fillMaxWidth(),
            {
              // The collection's UUID is passed to the details destination as a string.
              onNavigate(
                  CollectionsNavDirections.detailsFor(
                      collectionUuid = collection.uuid.toString(),
                  ),
              )
            },
        )
      }
    }
  }
}
