/*
 * Holds the create/edit screen's collection snapshot; every field has a default, so an empty
 * instance means no collection and ActionType.None.
 */
package app.collections.nav

import java.util.UUID
import ui.compose.saved.collections.ActionType
import ui.compose.saved.library.LibraryItemModel

data class CreateEditCollectionState(
    val collectionUuid: UUID? = null,
    val collectionName: String = "",
    val collectionItems: List<LibraryItemModel> = emptyList(),
    val actionType: ActionType = ActionType.None
)
