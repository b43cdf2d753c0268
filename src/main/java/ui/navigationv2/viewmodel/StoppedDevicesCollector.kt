/*
 * Reports each unit in an emitted set to the view model as a NavigationStopped event, one call per
 * unit; an empty set triggers nothing.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.UnitEvent

class StoppedDevicesCollector(
    private val model: NavigationMasterFragmentViewModel
) : FlowCollector<Set<UnitId>> {

    override suspend fun emit(value: Set<UnitId>) {
        for (deviceId in value) {
            model.processNavigationAction(UnitEvent.NavigationStopped(deviceId))
        }
    }
}
