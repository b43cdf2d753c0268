/*
 * Turns raw start and end offsets into a text range, kept as given or passed through a
 * SelectionAdjustment.
 */
package compose.gestures

import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange

/**
 * Ensures that selection ends at a certain granular level using [SelectionAdjustment]
 */
internal fun adjustSelection(
    textLayoutResult: TextLayoutResult?,
    rawStartOffset: Int,
    rawEndOffset: Int,
    previousSelection: TextRange?,
    isStartHandle: Boolean,
    adjustment: SelectionAdjustment
): TextRange {
    // With no text layout there is nothing to measure, so the result is the empty range at 0.
    if (textLayoutResult == null) return TextRange(0, 0)
    val rawSelection = TextRange(rawStartOffset, rawEndOffset)

    return if (previousSelection == null && adjustment == SelectionAdjustment.None) {
        rawSelection
    } else {
        // The third argument is fixed at -1.
        adjustment.adjust(
            textLayoutResult,
            rawSelection,
            -1,
            isStartHandle,
            previousSelection
        )
    }
}
