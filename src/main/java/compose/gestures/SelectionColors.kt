package compose.gestures

import androidx.compose.ui.graphics.Color

/**
 * Data class stores the color for text selection handles and background.
 *
 * @property handleColor The color of selection handles.
 * @property backgroundColor The background color of selected text.
 */
data class SelectionColors
constructor(val handleColor: Color, val backgroundColor: Color) {
    // The printed labels differ from the property names: handleColor prints as
    // selectionHandleColor.
    override fun toString(): String {
        return "SelectionColors(selectionHandleColor=$handleColor, selectionBackgroundColor=$backgroundColor)"
    }
}
