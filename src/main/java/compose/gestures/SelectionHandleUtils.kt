package compose.gestures

import androidx.compose.ui.text.TextRange

/**
 * Computes the selection range for a handle at [offset] in a text whose last offset is
 * [lastOffset].
 */
internal fun computeHandleSelection(
    offset: Int,
    lastOffset: Int,
    isStartHandle: Boolean,
    previousHandlesCrossed: Boolean
): TextRange {
    // skip this selection if text is empty.
    if (lastOffset == 0) {
        // Empty text gives a collapsed range at offset instead of spanning a character.
        return TextRange(offset, offset)
    }

    if (offset == 0) {
        // The range spans the first character; it is reversed for the start handle.
        return if (isStartHandle) TextRange(1, 0) else TextRange(0, 1)
    }

    if (offset == lastOffset) {
        // The range spans the last character; it is reversed for the end handle.
        return if (isStartHandle) TextRange(lastOffset - 1, lastOffset) else
            TextRange(lastOffset, lastOffset - 1)
    }

    // In other cases, the range spans one character next to the offset.
    if (isStartHandle) {
        // With offset 5 and lastOffset 10, this gives 4..5, or 6..5 once the handles have crossed.
        return if (!previousHandlesCrossed) {
            // offset is the index of next character in backward direction, subtract 1
            // to get current character.
            TextRange(offset - 1, offset)
        } else {
            // Start and end handles have crossed, use the character after the offset.
            TextRange(offset + 1, offset)
        }
    } else {
        // With offset 5, this gives 5..6, or 5..4 once the handles have crossed.
        return if (!previousHandlesCrossed) {
            TextRange(offset, offset + 1)
        } else {
            TextRange(offset, offset - 1)
        }
    }
}
