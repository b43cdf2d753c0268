/*
 * Maps a stream of navigation view states to device unit ids. It emits only for in-reach tracking
 * states and skips every other state.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationViewState
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InReachDeviceTrackingUnitIdFlow(
    private val upstream: Flow<NavigationViewState>,
) : Flow<UnitId> {
    override suspend fun collect(collector: FlowCollector<UnitId>) {
        return upstream.collect { navigationViewState ->
            val newUnitId = (navigationViewState as? NavigationViewState.InReachTracking)?.let {
                // Prefers the first tracking unit id, and falls back to the lead device id when
                // the tracking list is empty.
                if (it.trackingUnitIds.isEmpty()) it.leadDeviceUnitId else it.trackingUnitIds.first()
            }
            if (newUnitId != null) {
                collector.emit(newUnitId)
            }
        }
    }
}
