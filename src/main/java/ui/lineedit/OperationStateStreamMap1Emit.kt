/*
 * Each LineEditState it receives is turned into its course segments, wrapped by ConsentMapper, and
 * emitted straight to the downstream collector.
 */
package ui.lineedit

import optional.ConsentMapper
import optional.MaybeValue
import kotlinx.coroutines.flow.FlowCollector

class OperationStateStreamMap1Emit (
    val collector: FlowCollector<MaybeValue<List<CourseSegment>>>
) :  FlowCollector<LineEditState>
{
    override suspend fun emit(value: LineEditState) {
        val state = value
        // Null is wrapped when the state has no operation state.
        val maybeCourseSegments = ConsentMapper.wrap(state.operationState?.courseSegments)
        collector.emit(maybeCourseSegments)
    }
}
