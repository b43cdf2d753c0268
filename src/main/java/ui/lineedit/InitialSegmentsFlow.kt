/*
 * Each collect runs the upstream flow through an InitialSegmentsCollector, yielding only the
 * states whose operationState is non-null.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InitialSegmentsFlow(private val upstream: Flow<LineEditState>) : Flow<LineEditState> {

    override suspend fun collect(collector: FlowCollector<LineEditState>) {
        upstream.collect(InitialSegmentsCollector(collector))
    }
}
