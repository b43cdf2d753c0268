/*
 * Extracts the lead device unit id from three view-state variants and forwards it, skipping all
 * other states and any null id.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationViewState
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the lead device of every view state that has one.
internal class LeadDeviceUnitIdFlow(
    private val source: Flow<NavigationViewState>
) : Flow<UnitId> {
    override suspend fun collect(collector: FlowCollector<UnitId>) {
        source.collect {
            // NavigationStatus names its field leadDevice while the other two use
            // leadDeviceUnitId; the same id arriving twice is emitted twice.
            when (it) {
                is NavigationViewState.CheckDevice -> it.leadDeviceUnitId
                is NavigationViewState.InReachTracking -> it.leadDeviceUnitId
                is NavigationViewState.NavigationStatus -> it.leadDevice
                else -> null
            }?.let { unitId -> collector.emit(unitId) }
        }
    }
}
