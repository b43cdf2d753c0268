/*
 * Two composables draw the add-to-collection sheet: one for when no collections exist, one with
 * the selectable grid. Neither keeps selection state; every tap leaves as a CollectionsAction
 * through onClick, and the caller supplies the list, the selected uuids and whether Done is
 * enabled. The grid reports the uuids of the cards on screen through onVisibleCollectionsUuids
 * each time the visible set or the list changes.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.collections.nav.CollectionItemModel
import app.collections.nav.CollectionsAction
import com.garmin.android.apps.explore.R
import java.util.UUID
import ui.compose.util.TopAppBar

/** The sheet when there are no collections yet: a Cancel bar and the create-collection button. */
@Composable
internal fun noCollectionsView(onClick: (CollectionsAction) -> Unit, modifier: Modifier) {
    // fillMaxSize is added after the caller's modifier, so the sheet fills whatever space that
    // modifier leaves.
    Column(modifier = modifier.fillMaxSize()) {
        TopAppBar(
            title = stringResource(R.string.add_to_a_collection_title),
            navigationIcon = { NoCollectionsAppBar(onClick) },
        )
        // Padded by the saved-tab margin because, outside a grid, no content padding applies.
        CreateCollectionButton(
            modifier = Modifier.padding(dimensionResource(R.dimen.saved_tab_horizontal_margin)),
        ) { onClick(CollectionsAction.Create) }
    }
}

/**
 * The sheet's collection grid: Cancel and Done (enabled once the selection changed) in the bar, the create-collection button, then one
 * card per collection. A tap toggles the collection; selected cards are outlined. The uuids of the
 * cards on screen are reported as the grid scrolls.
 */
@Composable
internal fun collectionsView(
    modifier: Modifier,
    shouldEnableDoneButton: Boolean,
    collectionList: List<CollectionItemModel>,
    selectedCollectionsUuids: List<UUID>,
    onClick: (CollectionsAction) -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
) {
    // Remembered, so scroll position survives recomposition.
    val state = rememberLazyGridState()
    // derivedStateOf notifies only when the list of indices differs, so scrolling within the same
    // set of cards does not restart the effect below.
    val visibleIndices by remember {
        derivedStateOf { state.layoutInfo.visibleItemsInfo.map { it.index } }
    }
    // Grid index 0 is the create button, so card indices are one past the list index.
    LaunchedEffect(visibleIndices, collectionList) {
        // Index 0 maps to getOrNull(-1), which is null and dropped; e.g. visible [0, 1, 2] reports
        // the uuids of the first two collections. Keying on collectionList also re-reports when
        // the list changes but the indices do not.
        onVisibleCollectionsUuids(visibleIndices.mapNotNull { collectionList.getOrNull(it - 1)?.uuid })
    }
    Column(modifier = modifier.fillMaxSize()) {
        // Done only emits CollectionsAction.Done; whether it is enabled is decided by the caller.
        TopAppBar(
            title = stringResource(R.string.add_to_a_collection_title),
            actions = {
                TextButton(
                    onClick = { onClick(CollectionsAction.Done) },
                    enabled = shouldEnableDoneButton,
                    content = `ComposableSingletons$AddToCollectionsViewKt`.lambda1,
                )
            },
            navigationIcon = { AppBarContent(onClick) },
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            state = state,
            contentPadding = PaddingValues(dimensionResource(R.dimen.saved_tab_horizontal_margin)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.saved_tab_collections_spacing)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.saved_tab_collections_spacing)),
        ) {
            // Spanning the full row keeps the create button alone at index 0, which the index
            // offset used for the visible uuids relies on; another item placed before the cards
            // would shift that mapping.
            item(span = { GridItemSpan(maxLineSpan) }) {
                CreateCollectionButton { onClick(CollectionsAction.Create) }
            }
            // Keys tie each card to its collection across reorders; the keys must be unique, since
            // the grid rejects a uuid used twice.
            items(collectionList, key = { it.uuid }) { collection ->
                val selectedModifier = if (collection.uuid in selectedCollectionsUuids) {
                    Modifier.border(2.dp, MaterialTheme.colors.primary)
                } else {
                    Modifier
                }
                // The card fills its grid cell; a tap sends Select with whatever CollectionItem
                // passes back.
                CollectionItem(
                    collection,
                    modifier = Modifier.fillMaxWidth().then(selectedModifier),
                    onCollectionClick = { onClick(CollectionsAction.Select(it)) },
                )
            }
        }
    }
}
