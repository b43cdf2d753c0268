package compose.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult

/**
 * Returns the horizontal offset of a position in the TextLayoutResult, for use in calculating where
 * to place the start and end handles for a given selection range.
 *
 * The primary direction is used when the bidi run direction at the checked offset matches the
 * paragraph direction at [offset]. The checked offset is [offset] itself for a start handle when
 * the handles haven't crossed or for an end handle when they have, and the preceding offset
 * otherwise.
 */
fun TextLayoutResult.getHorizontalPositionForOffset(
    offset: Int,
    isStart: Boolean,
    areHandlesCrossed: Boolean
): Float {
    // The offset checked depends on the handle and on crossing. For offset 4 on an uncrossed end
    // handle it is 3.
    val bidiRunDirection =
        getBidiRunDirection(
            if ((isStart && !areHandlesCrossed) ||
                (!isStart && areHandlesCrossed)) {
                // At offset 0 the preceding offset is coerced to 0, never -1.
                offset
            } else {
                (offset - 1).coerceAtLeast(0)
            }
        )

    // The paragraph direction is always taken at offset itself, not at the checked offset.
    val paragraphDirection = getParagraphDirection(offset)
    return getHorizontalPosition(
        offset,
        usePrimaryDirection = bidiRunDirection == paragraphDirection
    )
}

/**
 * Returns the position of a selection handle: the horizontal position from
 * [getHorizontalPositionForOffset] and the bottom of the line that contains [offset].
 */
internal fun getHandlePosition(
    textLayoutResult: TextLayoutResult,
    offset: Int,
    isStart: Boolean,
    areHandlesCrossed: Boolean,
): Offset {
    // x follows the bidi-aware horizontal position; y is the bottom of the line containing offset.
    return Offset(
        x = textLayoutResult.getHorizontalPositionForOffset(offset, isStart, areHandlesCrossed),
        y = textLayoutResult.getLineBottom(textLayoutResult.getLineForOffset(offset))
    )
}
