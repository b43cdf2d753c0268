/*
 * Each collect runs the upstream LineEditState flow through an ErrorBannerCollector, so collectors
 * receive one ErrorBannerStates per upstream state.
 */
package ui.lineedit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorBannerFlow(private val upstream: Flow<LineEditState>) : Flow<ErrorBannerStates> {

    override suspend fun collect(collector: FlowCollector<ErrorBannerStates>) {
        upstream.collect(ErrorBannerCollector(collector))
    }
}
