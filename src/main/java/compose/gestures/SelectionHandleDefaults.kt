package compose.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.unit.dp

/**
 * Handles are square, 25 dp on each side.
 */
internal val handleWidth = 25.dp
internal val handleHeight = 25.dp

/**
 * Semantics key exposing a handle's SelectionHandleInfo; the value may be null.
 */
internal val selectionHandleInfoKey =
    SemanticsPropertyKey<SelectionHandleInfo?>("SelectionHandleInfo")

/**
 * The offset of the handle above the anchor position
 */
internal fun offsetToHandleAnchor(position: Offset) = Offset(position.x, position.y - 1.0f)
