/*
 * Provides the Done button for the create/edit top bar. Tapping it sends NavigateBack through the
 * callback. Its label is a string resource sized by the sort button's font dimension.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import app.collections.nav.CollectionAction

@Composable
internal fun RowScope.topAppBarAction(onClick: (action: CollectionAction) -> Unit) {
    Button(
        onClick = { onClick(CollectionAction.NavigateBack) },
        content = { DoneButton() }
    )
}

/** The "Done" label of the create/edit screens' top bars. */
@Composable
internal fun DoneButton() {
    Text(
        text = stringResource(R.string.button_title_done),
        fontSize = dimensionResource(R.dimen.sort_button_font_size).value.sp
    )
}
