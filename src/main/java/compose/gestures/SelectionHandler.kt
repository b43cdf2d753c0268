/*
 * Declares down and drag selection callbacks. Each comes in a plain form and a form that also
 * takes a SelectionAdjustment, and all four return Boolean.
 */
package compose.gestures

import androidx.compose.foundation.text.selection.SelectionAdjustment

/**
 * Selection update hooks for down and drag gestures.
 */
interface SelectionHandler {
    fun downSelection(downPosition: Long): Boolean

    fun downSelectionWithAdjustment(
        downPosition: Long,
        selectionAdjustment: SelectionAdjustment
    ): Boolean

    fun dragSelection(dragPosition: Long): Boolean

    fun dragSelectionWithAdjustment(
        dragPosition: Long,
        selectionAdjustment: SelectionAdjustment
    ): Boolean
}
