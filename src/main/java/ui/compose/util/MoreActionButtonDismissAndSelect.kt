/*
 * Each instance is a click handler that first sets showMenu to false through setShowMenu and then
 * passes action.getType() to onActionClicked. Because of this order, the menu flag is already
 * cleared when the callback runs.
 */
package ui.compose.util

import l0.i0_2
import app.saved.actions.SavedMoreAction
import ui.compose.saved.SavedTabMoreAction

internal class MoreActionButtonDismissAndSelect(
    private val onActionClicked: (SavedTabMoreAction) -> Unit,
    private val action: SavedMoreAction,
    private val showMenu: i0_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        dismissAndSelect()
    }

    private fun dismissAndSelect() {
        setShowMenu(showMenu, false)
        onActionClicked(action.getType())
    }
}
