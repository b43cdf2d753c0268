/*
 * Wraps an acceptance-state flow as a Boolean flow: each collect re-collects the source through
 * AcceptanceNotNoneCollector, which emits whether a state differs from None.
 */
package ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ui.account.creation.data.CloudStorageAcceptanceState

private class CloudStorageAcceptanceFlow(private val source: Flow<CloudStorageAcceptanceState>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(AcceptanceNotNoneCollector(collector))
    }
}
