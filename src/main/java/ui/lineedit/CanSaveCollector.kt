/*
 * Maps each LineEditState to whether saving is possible: true only when operationState is non-null
 * and its hasRoutableSegments() returns true.
 */
package ui.lineedit

import app.courseedit.hasRoutableSegments
import kotlinx.coroutines.flow.FlowCollector

internal class CanSaveCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<LineEditState> {

    override suspend fun emit(value: LineEditState) {
        val operationState = value.operationState
        val canSave =
            (operationState != null) && operationState.hasRoutableSegments()

        downstream.emit(canSave)
    }
}
