/*
 * Forwards the errorBannerState of every incoming LineEditState downstream, with no filtering and
 * no removal of repeated values.
 */
package ui.lineedit

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorBannerCollector(
    private val downstream: FlowCollector<ErrorBannerStates>
) : FlowCollector<LineEditState> {

    override suspend fun emit(value: LineEditState) {
        downstream.emit(value.errorBannerState)
    }
}
