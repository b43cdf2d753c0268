/*
 * Draws a cancel button in the app bar that sends a cancel action to the callback when pressed.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import app.collections.nav.CollectionAction
import ui.compose.util.AppBarCancelButton

class AddItemsNavigationIcon(
    private val onClick: (CollectionAction) -> Unit
) {

    @Composable
    fun renderNavigationIcon() {
        AppBarCancelButton { onClick(CollectionAction.Cancel) }
    }

}
