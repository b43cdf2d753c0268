/*
 * Builds the rows of a library list as a function object that can be passed wherever a
 * LazyListScope builder lambda is expected. invoke hands the scope to addItems, which adds one
 * slot per model. Each slot reads its model by index, takes its checkbox state and out-of-range
 * flag from the two UUID lists, and renders it with the shared option flags. Clicks go to onClick.
 */
package ui.compose.saved.library

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.state.ToggleableState
import app.library.LibraryAction
import java.util.UUID
import ui.compose.util.ListItemDivider

internal class DataTabContentLambda(
    private val listItems: List<LibraryItemModel>,
    private val selectedItemsUuids: List<UUID>,
    private val disabledItemsUuids: List<UUID>,
    private val isInSelectMode: Boolean,
    private val onClick: (LibraryAction) -> Unit,
    private val shouldShowNavigateOption: Boolean,
    private val shouldShowShareOption: Boolean,
    private val shouldShowRemoveOption: Boolean,
    private val indent: Float,
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyListScope: LazyListScope) {
        addItems(lazyListScope)
    }

    private fun addItems(lazyListScope: LazyListScope) {
        // With a null key, Compose keys each row by its position, not by its uuid.
        lazyListScope.items(
            count = listItems.size,
            key = null,
            // Items carry no content type
            contentType = { listItems[it]; null }
        ) { index ->
            val data = listItems[index]
            // The `in` checks scan a List, so each row costs time linear in the number of selected
            // or disabled items.
            val checkboxState = if (data.uuid in selectedItemsUuids) ToggleableState.On else ToggleableState.Off

            libraryItem(
                libraryItem = data,
                isSelectModeEnabled = isInSelectMode,
                isOutOfRange = data.uuid in disabledItemsUuids,
                toggleState = checkboxState,
                onClick = { onClick(it) },
                shouldShowNavigateOption = shouldShowNavigateOption,
                shouldShowShareOption = shouldShowShareOption,
                shouldShowRemoveOption = shouldShowRemoveOption,
            )
            // Dividers go only between rows. For 3 items, lastIndex is 2, so dividers follow
            // indexes 0 and 1 but not 2.
            if (index < listItems.lastIndex) {
                ListItemDivider(indent = indent)
            }
        }
    }
}
