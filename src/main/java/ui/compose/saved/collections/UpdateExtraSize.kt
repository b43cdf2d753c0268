package ui.compose.saved.collections

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import app.ui.ItemSizeMode
import app.ui.getItemSize

/**
 * Stores the size of item 0 once the grid has visible items.
 */
internal suspend fun updateExtraSize(
    state: LazyGridState,
    extraSize: MutableState<Int>
) {
    // With no visible items, item 0 isn't measured, so extraSize keeps its previous value.
    if (state.layoutInfo.visibleItemsInfo.isNotEmpty()) {
        extraSize.value = state.getItemSize(0, ItemSizeMode.Default)
    }
}
