/*
 * Draws the bar's done button, which sends the held selection as an add action to the callback.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonColors
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import app.collections.nav.CollectionAction
import ui.compose.saved.library.LibraryItemModel

class AddItemsFromCollectionTopBarContent(
    private val selectedItems: List<LibraryItemModel>,
    private val textButtonColors: ButtonColors,
    private val onClick: (CollectionAction) -> Unit
) {

    @Composable
    fun renderAddButton(topAppBar: RowScope) {
        // The enabled state is read from the selection when this composes, so the button stays
        // disabled while the list is empty and a tap sends only a non-empty selection.
        TextButton(
            onClick = { onClick(CollectionAction.Add(selectedItems)) },
            enabled = selectedItems.isNotEmpty(),
            colors = textButtonColors,
        ) { CreateEditCollectionViewComponents.DoneButton() }
    }

}
