/*
 * Shows an app bar cancel button that sends CollectionsAction.Cancel through the given onClick
 * callback.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import ui.compose.util.AppBarCancelButton
import app.collections.nav.CollectionsAction

@Composable
internal fun AppBarContent(onClick: (CollectionsAction) -> Unit) {
    AppBarCancelButton {
        onClick(CollectionsAction.Cancel)
    }
}
