/*
 * Keeps whether the menu is open in a remembered flag that belongs to this composable alone. The
 * icon button toggles it, a dismiss request clears it, and a row clears it before calling
 * moreActionClicked. Each row takes its visible text, icon and colour from the action's type, and
 * its spoken description from the action itself.
 */
package ui.compose.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.saved.actions.SavedMoreAction
import com.garmin.android.apps.explore.R
import theme.ThemeColors
import ui.compose.saved.SavedTabMoreAction

/**
 * The "more" button of a saved item: it opens a menu of [moreActions], each row the action's title and
 * icon in its colour, read out with the action's own accessibility text. Picking one closes the menu
 * first, then reports the action's type.
 */
@Composable
fun MoreActionButton(
    modifier: Modifier = Modifier,
    moreActions: List<SavedMoreAction>,
    moreActionClicked: (SavedTabMoreAction) -> Unit
) {
    // remember keeps the flag across recompositions, but the flag is lost when the button leaves
    // the composition and is not saved across configuration changes.
    var showMenu by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        // Because this toggles, a second tap on the button closes an open menu.
        IconButton(onClick = { showMenu = !showMenu }) {
            Icon(
                painter = painterResource(R.drawable.ic_more_horizontal_24dp),
                contentDescription = stringResource(R.string.more_item_button_label),
                tint = ThemeColors.iconColor()
            )
        }
        // Tapping outside the menu or pressing back sends the dismiss request.
        DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
            moreActions.forEach { action ->
                DropdownMenuItem(onClick = {
                    showMenu = false
                    moreActionClicked(action.type)
                }) {
                    val actionTitle = stringResource(action.accessibilityStringRes)
                    // The row has a fixed width from the dimension resource, and SpaceBetween puts
                    // the title at the start and the icon at the end.
                    Row(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.saved_tab_dropdown_item_width))
                            .semantics { contentDescription = actionTitle },
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Text and icon share the colour the type gives. The icon has no
                        // description of its own, so only the row's description is read out.
                        Text(text = stringResource(action.type.getLabelRes()), color = action.type.getColor())
                        Icon(painter = painterResource(action.type.getIconRes()), contentDescription = null, tint = action.type.getColor())
                    }
                }
            }
        }
    }
}
