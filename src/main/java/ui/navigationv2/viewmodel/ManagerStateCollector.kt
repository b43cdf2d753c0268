/*
 * Forwards each device's navigation state to the view model: each map entry is turned into a
 * summary and dispatched with its unit ID, in map iteration order.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId
import app.sync.action.NavigationDeviceState
import kotlinx.coroutines.flow.FlowCollector
import app.talberen.toSummary

class ManagerStateCollector(
    private val model: NavigationMasterFragmentViewModel
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {

    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        for ((deviceId, deviceState) in value) {
            model.dispatchUnitNavigationActionBridge(deviceId, deviceState.toSummary())
        }
    }
}
