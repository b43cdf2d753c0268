/*
 * Forwards a LineEditState unchanged only when its operationState is non-null; states with a null
 * operationState are dropped silently.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class NumberOfPointsFilterCollector(
    private val downstream: FlowCollector<LineEditState>
) : FlowCollector<LineEditState> {

    override suspend fun emit(value: LineEditState) {
        if (value.operationState != null) {
            downstream.emit(value)
        }
    }
}
