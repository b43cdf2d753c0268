/*
 * Draws a back button whose press sends a clear-search action rather than a separate back action.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import app.collections.nav.CollectionAction
import ui.compose.util.NavigationIconBackButton

class AddItemsFromCollectionNavigationIcon(private val onClick: (CollectionAction) -> Unit) {

    @Composable
    fun renderNavigationIcon() {
        NavigationIconBackButton {
            onClick(CollectionAction.ClearSearch)
        }
    }

}
