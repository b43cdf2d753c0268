/*
 * Renders the Done text button for the collections top bar, which sends CollectionsAction.Done
 * through onClick.
 */
package ui.compose.saved.collections

import com.garmin.android.apps.explore.R
import androidx.compose.material.ButtonColors
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.collections.nav.CollectionsAction

@Composable
internal fun TopBarActions(
    onClick: (CollectionsAction) -> Unit,
    shouldEnableDoneButton: Boolean,
    textButtonColors: ButtonColors,
) {
    // The caller decides through shouldEnableDoneButton whether Done can be pressed, and a
    // disabled button sends no action.
    TextButton(
        onClick = { onClick(CollectionsAction.Done) },
        enabled = shouldEnableDoneButton,
        colors = textButtonColors,
        content = { Text(stringResource(R.string.done), style = FigmaStyles.ListItemTitle) },
    )
}
