/*
 * Collector that unwraps each received MaybeValue and passes its nullable value on to the
 * downstream collector, one emission per input.
 */
package ui.lineedit

import optional.MaybeValue
import kotlinx.coroutines.flow.FlowCollector

class OperationStateStreamMap2Emit (
    val collector: FlowCollector<List<CourseSegment>?>
) :  FlowCollector<MaybeValue<List<CourseSegment>>>
{
    override suspend fun emit(value: MaybeValue<List<CourseSegment>>) {
        val mv = value
        collector.emit(mv.value)
    }
}
