package ui.compose.saved.collections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import app.collections.nav.CollectionAction

/**
 * Done only sends NavigateBack; it carries none of the entered text.
 */
@Composable
internal fun RowScope.topAppBarAction(onClick: (action: CollectionAction) -> Unit) {
    Button(
        onClick = { onClick(CollectionAction.NavigateBack) },
        content = { DoneButton() }
    )
}
