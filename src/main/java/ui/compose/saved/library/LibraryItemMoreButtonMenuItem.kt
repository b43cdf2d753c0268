/*
 * Draws one overflow menu entry as a fixed-width row, with the label at the start and the icon at
 * the end. Both take the action type's color, and the label and icon come from the type's
 * resources. The whole row gets the action's accessibility string as its content description, so
 * screen readers announce the row as one element.
 */
package ui.compose.saved.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.saved.actions.SavedMoreAction
import com.garmin.android.apps.explore.R

@Composable
internal fun renderMenuItem(action: SavedMoreAction, modifier: Modifier) {
    val label = stringResource(action.type.getLabelRes())
    val accessibilityString = stringResource(action.accessibilityStringRes)

    Row(
        modifier = modifier
            .width(dimensionResource(R.dimen.saved_tab_dropdown_item_width))
            .semantics { contentDescription = accessibilityString },
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = label, color = action.type.getColor())
        // The icon has no description of its own because the row's semantics already carries one.
        Icon(painter = painterResource(id = action.type.getIconRes()), contentDescription = null, tint = action.type.getColor())
    }
}
