/*
 * Turns a done tap into a clear-search action sent to the supplied callback.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction

class AddItemsFromCollectionDoneClick(private val onClick: (CollectionAction) -> Unit) {

    fun emitDoneClick() {
        onClick(CollectionAction.ClearSearch)
    }

}
