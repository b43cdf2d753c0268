/*
 * Wraps a chosen sort preference, together with the content state held at construction, into an
 * items-sort action for the callback.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction
import ui.compose.util.SortPreference

class AddItemsFromCollectionSortChange(
    private val onClick: (CollectionAction) -> Unit,
    private val state: CreateEditContentState
) {

    fun emitSortChange(it: SortPreference) {
        onClick(CollectionAction.ItemsSort(it, state))
    }

}
