/*
 * Each collect runs the upstream MaybeValue flow through an OperationStateFilterCollector, so the
 * caller receives only values whose hasValue is true, unchanged.
 */
package ui.lineedit

import optional.MaybeValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OperationStateFilterFlow(private val upstream: Flow<MaybeValue<List<CourseSegment>>>) :
    Flow<MaybeValue<List<CourseSegment>>> {

    override suspend fun collect(collector: FlowCollector<MaybeValue<List<CourseSegment>>>) {
        upstream.collect(OperationStateFilterCollector(collector))
    }
}
