/*
 * Provides the create-collection app bar's cancel button, which forwards a Cancel action to the
 * callback when tapped.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import app.collections.nav.CollectionAction
import ui.compose.util.AppBarCancelButton

@Composable
internal fun appBarNavigation(onClick: (action: CollectionAction) -> Unit) {
    AppBarCancelButton(
        onClick = { onClick(CollectionAction.Cancel) }
    )
}
