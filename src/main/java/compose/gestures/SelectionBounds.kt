package compose.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

/**
 * The root bounds of this layout, with both corners mapped through [LayoutCoordinates.localToRoot].
 */
internal fun LayoutCoordinates.layoutBoundsOf(): Rect {
    // Both corners are mapped separately and rebuilt into a Rect.
    return with(Rect(Offset.Zero, size.toSize())) {
        Rect(
            localToRoot(topLeft), localToRoot(bottomRight)
        )
    }
}

/**
 * Returns true if the offset is contained by the rect, inclusive on all edges.
 */
internal fun Rect.containsInclusive(offset: Offset): Boolean {
    // Points exactly on an edge count as inside, for example x == right.
    return left <= offset.x && offset.x <= right && top <= offset.y && offset.y <= bottom
}
