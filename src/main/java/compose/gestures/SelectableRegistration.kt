package compose.gestures

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult

/**
 * A [Selectable] identified by [selectableId] that supplies its layout coordinates and its text
 * layout result through callbacks.
 */
class SelectableRegistration internal constructor(
    val selectableId: Long,
    private val coordinatesCallback: () -> LayoutCoordinates?,
    private val layoutResultCallback: () -> TextLayoutResult?
) : Selectable
