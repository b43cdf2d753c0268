/*
 * Shows an app bar cancel button that sends CollectionsAction.Cancel, doing the same thing as
 * AppBarContent.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import ui.compose.util.AppBarCancelButton
import app.collections.nav.CollectionsAction

@Composable
internal fun NoCollectionsAppBar(onClick: (CollectionsAction) -> Unit) {
    AppBarCancelButton { onClick(CollectionsAction.Cancel) }
}
