/*
 * Renders the collections list app bar's back button, which sends ClearSearch through the callback
 * instead of navigating itself.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import app.collections.nav.CollectionAction
import ui.compose.util.NavigationIconBackButton

@Composable
internal fun appBarContent(onClick: (action: CollectionAction) -> Unit) {
    NavigationIconBackButton(
        onClick = { onClick(CollectionAction.ClearSearch) }
    )
}
