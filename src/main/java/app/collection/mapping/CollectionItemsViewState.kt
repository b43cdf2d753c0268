/*
 * States of the collection items screen; only SelectedCollectionItems carries data, the chosen
 * collection's UUID.
 */
package app.collection.mapping

import java.util.UUID

sealed class CollectionItemsViewState {
    data class SelectedCollectionItems(val collectionUUID: UUID) : CollectionItemsViewState()
    object Empty : CollectionItemsViewState()
    object Idle : CollectionItemsViewState()
    object Done : CollectionItemsViewState()
}
