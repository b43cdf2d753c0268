/*
 * Collector that forwards a state unchanged only when it has an operation state.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class SegmentsDistanceFilterCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as LineEditState
        // States with a null operationState are skipped entirely, not forwarded as null.
        if (state.operationState != null) {
            downstream.emit(value)
        }
    }
}
