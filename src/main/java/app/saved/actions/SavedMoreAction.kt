/*
 * Holds a SavedTabMoreAction with the resource id of its accessibility string.
 */
package app.saved.actions

import ui.compose.saved.SavedTabMoreAction

data class SavedMoreAction(
    val type: SavedTabMoreAction,
    val accessibilityStringRes: Int,
) {
    override fun toString(): String =
        "Action(type=$type, accessibilityStringRes=$accessibilityStringRes)"
}
