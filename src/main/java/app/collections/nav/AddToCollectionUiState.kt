package app.collections.nav

import java.util.UUID
import ui.compose.util.SortPreference

/**
 * The add-to-collections sheet: the item being filed, the collections it already belongs to, the
 * collection list shown and the order the rest of that list is sorted in.
 */
data class AddToCollectionUiState(
    val uuid: UUID = UUID.randomUUID(),
    val collectionUuids: List<UUID> = emptyList(),
    val collections: List<CollectionItemModel> = emptyList(),
    val sortPreference: SortPreference,
)
