package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the `true` values emitted by [upstream].
 */
internal class WaitForBottomSheetToBeCollapsedFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    /**
     * Every true value is forwarded, including repeats, and collection ends only when upstream
     * ends.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect {
            if (it == true) {
                collector.emit(it)
            }
        }
    }
}
