/*
 * Unwraps each MaybeValue from upstream and emits its value, which may be null, so downstream sees
 * plain nullable segment lists.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import optional.MaybeValue

class OperationStateStreamMap2 (
    val upstream: Flow<MaybeValue<List<CourseSegment>>>
) :  Flow<List<CourseSegment>?>
{
    override suspend fun collect(collector: FlowCollector<List<CourseSegment>?>) {
        upstream.collect {
            val mv = it
            collector.emit(mv.value)
        }
    }
}
