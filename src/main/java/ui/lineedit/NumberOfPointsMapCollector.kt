/*
 * Emits the size of operationState.namedPoints for each state; a null operationState makes the !!
 * throw NullPointerException.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class NumberOfPointsMapCollector(private val downstream: FlowCollector<Int>) : FlowCollector<LineEditState> {

    override suspend fun emit(value: LineEditState) {
        downstream.emit(value.operationState!!.namedPoints.size)
    }
}
