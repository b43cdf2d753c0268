/*
 * Adapts a flow of cloud storage acceptance states into booleans, forwarding true for every state
 * other than None.
 */
package ui

import kotlinx.coroutines.flow.FlowCollector
import ui.account.creation.data.CloudStorageAcceptanceState

internal class AcceptanceNotNoneCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<CloudStorageAcceptanceState> {
    override suspend fun emit(value: CloudStorageAcceptanceState) {
        collector.emit(value != CloudStorageAcceptanceState.None)
    }
}
