/*
 * Each collect runs the upstream LineEditState flow through a CanSaveCollector, which feeds the
 * caller's collector.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CanSaveFlow(private val upstream: Flow<LineEditState>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CanSaveCollector(collector))
    }
}
