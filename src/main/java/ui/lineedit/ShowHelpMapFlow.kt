/*
 * Flow of the help flag of each upstream state, mapped by ShowHelpMapCollector.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShowHelpMapFlow(
    private val upstream: Flow<LineEditState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call subscribes to upstream with a fresh collector.
        upstream.collect(ShowHelpMapCollector(collector))
    }
}
