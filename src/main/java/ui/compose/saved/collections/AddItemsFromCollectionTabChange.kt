/*
 * Turns a select-all toggle into a select-all or deselect-all action for the tab the pager
 * currently shows.
 */
package ui.compose.saved.collections

import app.collections.nav.CollectionAction
import com.google.accompanist.pager.PagerState
import ui.compose.saved.library.TabItem

class AddItemsFromCollectionTabChange(
    private val pagerState: PagerState,
    private val onClick: (CollectionAction) -> Unit
) {

    fun onTabChanged(allSelected: Boolean) {
        if (allSelected) {
            // If TabItem.from returns null for the current page index, the safe call skips the
            // callback and no action is sent.
            TabItem.from(pagerState.currentPage)?.let { onClick(CollectionAction.SelectAllItems(it)) }
        } else {
            TabItem.from(pagerState.currentPage)?.let { onClick(CollectionAction.DeselectAll(it)) }
        }
    }

}
