/*
 * Checks pairs of lead unit id and connected ids, and hands a sync-failed event to the view model
 * when the lead is absent.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.UnitEvent
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

internal class LeadDeviceDisconnectListener(private val viewModel: NavigationMasterFragmentViewModel) :
    FlowCollector<Pair<UnitId, List<UnitId>>> {
    override suspend fun emit(value: Pair<UnitId, List<UnitId>>) {
        val unitIdOfLeadDevice = value.first
        val connectedIds = value.second
        // An empty connected list always triggers the event, and a repeated pair triggers it
        // again.
        if (!connectedIds.contains(unitIdOfLeadDevice)) {
            viewModel.processNavigationAction(UnitEvent.SyncItemToDeviceFailed(unitIdOfLeadDevice))
        }
    }
}
