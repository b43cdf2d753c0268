/*
 * Hand-written map step: for each LineEditState collected upstream it emits one wrapped
 * course-segment list, keeping upstream order.
 */
package ui.lineedit

import optional.ConsentMapper
import optional.MaybeValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OperationStateStreamMap1 (
    val upstream: Flow<LineEditState>
) :  Flow<MaybeValue<List<CourseSegment>>>
{
    override suspend fun collect(collector: FlowCollector<MaybeValue<List<CourseSegment>>>) {
        upstream.collect {
            val state = it
            // A state with no operation state hands null to ConsentMapper.wrap.
            val maybeCourseSegments = ConsentMapper.wrap(state.operationState?.courseSegments)
            collector.emit(maybeCourseSegments)
        }
    }
}
