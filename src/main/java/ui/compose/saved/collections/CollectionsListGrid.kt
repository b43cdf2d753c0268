/*
 * Builds the body of the collections grid. An instance serves as the LazyGridScope content lambda
 * and adds one full-width CollectionItem per model. Each item's uuid click becomes a
 * SelectCollection action.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.Modifier
import app.collections.nav.CollectionAction
import ui.collection.collectionitems.CollectionItemModel

internal class CollectionsListGrid(
    private val collectionList: List<CollectionItemModel>,
    private val onClick: (action: CollectionAction) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // No item keys are given, so the grid identifies items by position in collectionList.
        scope.items(
            count = collectionList.size,
            itemContent = { index ->
                CollectionItem(
                    model = collectionList[index],
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { uuid -> onClick(CollectionAction.SelectCollection(uuid)) }
                )
            }
        )
    }
}
