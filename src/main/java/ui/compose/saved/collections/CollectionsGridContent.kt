/*
 * Fills a lazy grid with a create-collection tile and then one tile per saved collection, sending
 * every tap to one onClick callback as a CollectionsAction.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.util.UUID
import app.collections.nav.CollectionsAction
import app.collections.nav.SavedCollection

internal fun LazyGridScope.collectionsGridContent(
    collectionList: List<SavedCollection>,
    selectedCollections: List<UUID>,
    onClick: (CollectionsAction) -> Unit,
) {
    // Full-width tile for creating a new collection
    item(span = FullLineSpan) {
        // Remembering with onClick as the key reuses one CreateCollectionClick object across
        // recompositions until the callback itself changes.
        CreateCollectionItem(onClick = remember(onClick) { CreateCollectionClick(onClick) })
    }
    // Tiles are keyed by collection id, so ids must be unique, and a tile shows as selected when
    // its id is in selectedCollections.
    items(collectionList, key = { collection -> collection.id }) { collection ->
        CollectionItem(
            collection,
            Modifier.fillMaxWidth(),
            { onClick(CollectionsAction.Select(collection.id)) },
            isSelected = selectedCollections.contains(collection.id),
        )
    }
}
