package ui.compose.saved.collections

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Shape
import app.collections.nav.CollectionAction
import theme.CollectionRulesButtonColors

/**
 * Handles rendering of the "Add Items" button.
 */
internal class AddItemsItemRenderer(
    private val onClick: (CollectionAction) -> Unit,
    private val addItemsButtonShape: Shape
) {

    @Composable
    fun LazyItemScope.renderAddItemsItem() {
        // Remembered per onClick so the button keeps one lambda across recompositions. A click
        // sends CollectionAction.AddItems.
        val onAddClick = remember(onClick) {
            { onClick(CollectionAction.AddItems) }
        }
        // Uses the same colours as the rules button.
        AddItemsButton(
            onAddClick,
            addItemsButtonShape,
            CollectionRulesButtonColors()
        )
    }
}
