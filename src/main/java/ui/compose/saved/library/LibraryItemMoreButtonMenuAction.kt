/*
 * Click handler for one entry in a library item's overflow menu. It closes the menu and then
 * reports the action's type.
 */
package ui.compose.saved.library

import androidx.compose.runtime.MutableState
import app.saved.actions.SavedMoreAction
import ui.compose.saved.SavedTabMoreAction

internal class LibraryItemMoreButtonMenuAction(
    private val onActionClicked: (SavedTabMoreAction) -> Unit,
    private val action: SavedMoreAction,
    private val showMenu: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        onMenuActionClick()
    }

    private fun onMenuActionClick() {
        // The menu is hidden before the callback runs, so it is already closed when the action is
        // handled.
        showMenu.value = false
        onActionClicked(action.type)
    }
}
