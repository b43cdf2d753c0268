/*
 * Passes a LineEditState downstream unchanged only when its operationState is non-null; states
 * with a null operationState are dropped.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class InitialSegmentsCollector(
    private val downstream: FlowCollector<LineEditState>
) : FlowCollector<LineEditState> {

    override suspend fun emit(value: LineEditState) {
        if (value.operationState != null) {
            downstream.emit(value)
        }
    }
}
