@file:JvmName("AddToCollectionsFragmentKt")

package ui.compose.saved.collections

import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.collections.nav.CollectionsAction
import app.collections.nav.CollectionItemModel
import java.util.UUID

@Composable
fun AddToCollectionFragmentContent(
    sheetContentState: AddToCollectionContentState,
    shouldEnableDoneButton: Boolean,
    collectionList: List<CollectionItemModel> ,
    selectedCollections: List<UUID>,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
    onClick: (CollectionsAction) -> Unit,
) {
    val state = rememberLazyGridState()
    // derivedStateOf recomputes only when the visible index list changes, not on every layout
    // pass. Indices past the end of collectionList are dropped by getOrNull. The report runs
    // again only when the visible indices or the list change.
    val visibleIndices by remember {
        derivedStateOf {
            state.layoutInfo.visibleItemsInfo.map { it.index }
        }
    }
    // Report the UUIDs of the collections that are currently visible
    LaunchedEffect(visibleIndices, collectionList) {
        onVisibleCollectionsUuids(visibleIndices.mapNotNull { collectionList.getOrNull(it)?.uuid })
    }
    when (sheetContentState) {
        AddToCollectionContentState.NoCollections -> {
            noCollectionsView(onClick, Modifier)
        }

        AddToCollectionContentState.CollectionList -> {
            collectionsView(
                modifier = Modifier,
                shouldEnableDoneButton = shouldEnableDoneButton,
                collectionList = collectionList,
                selectedCollectionsUuids = selectedCollections,
                onClick,
                onVisibleCollectionsUuids = onVisibleCollectionsUuids,
            )
        }

        // Deliberately renders nothing.
        AddToCollectionContentState.None -> {
        }
    }
}
