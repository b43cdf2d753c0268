/*
 * Filters a boolean stream so that only false values reach the collector. True values are dropped,
 * and collection ends when the upstream ends.
 */
package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WaitForBottomSheetToBeExpandedFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect {
            if (it == false) {
                collector.emit(it)
            }
        }
    }
}
