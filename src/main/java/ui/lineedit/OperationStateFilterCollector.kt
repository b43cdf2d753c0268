/*
 * Forwards a MaybeValue of segment lists downstream only when hasValue is true; a present value
 * holding an empty list still passes.
 */
package ui.lineedit

import optional.MaybeValue
import kotlinx.coroutines.flow.FlowCollector

internal class OperationStateFilterCollector(
    private val downstream: FlowCollector<MaybeValue<List<CourseSegment>>>
) : FlowCollector<MaybeValue<List<CourseSegment>>> {

    override suspend fun emit(value: MaybeValue<List<CourseSegment>>) {
        if (value.hasValue) {
            downstream.emit(value)
        }
    }
}
