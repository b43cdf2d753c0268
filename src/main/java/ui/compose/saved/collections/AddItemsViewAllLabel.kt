/*
 * Draws a composable text button with no icon in the primary color. Pressing it sends
 * ClearSelection to the collection callback.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import app.collections.nav.CollectionAction
import com.garmin.android.apps.explore.R
import ui.compose.util.TextButtonWithIcon

/**
 * Renders the View All label of the Add Items screen.
 */
internal class AddItemsViewAllLabel(
    private val onClick: (CollectionAction) -> Unit
) : InvokeFunction {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Label text and color are read from resources during composition, so they follow the
        // current configuration.
        TextButtonWithIcon(
            text = stringResource(id = R.string.label_view_all),
            icon = null,
            onClick = { onClick(CollectionAction.ClearSelection) },
            textColor = colorResource(id = R.color.colorPrimary)
        )
    }
}
