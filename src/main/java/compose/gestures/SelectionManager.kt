/*
 * Declares how selectables are added and removed, how a selection is started, updated and cleared,
 * and how handle drags are reported; the current selections are exposed keyed by a Long id.
 */
package compose.gestures

import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Contract for registering selectables and updating the selection among them.
 */
internal interface SelectionManager {
    fun addSelectable(selectable: Selectable): Selectable
    fun removeSelectable(selectable: Selectable)
    fun startSelection(
        layoutCoordinates: LayoutCoordinates,
        startPosition: Offset,
        adjustment: SelectionAdjustment
    )
    fun clearSelection()
    /**
     * Handle dragging is split into begin, update and end calls, each taking a position.
     */
    fun beginHandleDrag(position: Offset)
    fun endHandleDrag(position: Offset)
    fun updateHandleDrag(position: Offset)
    fun updateSelection(
        layoutCoordinates: LayoutCoordinates,
        newPosition: Offset,
        previousPosition: Offset,
        isStartHandle: Boolean,
        adjustment: SelectionAdjustment
    ): Boolean
    val selections: Map<Long, Selection>
    val lastSelectionPosition: Long
}
