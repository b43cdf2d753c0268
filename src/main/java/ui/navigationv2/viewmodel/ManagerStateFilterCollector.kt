/*
 * Narrows each emitted device-state map to the entries whose session status counts as terminal,
 * then hands that smaller map to the wrapped collector.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId
import app.sync.action.NavigationDeviceState
import kotlinx.coroutines.flow.FlowCollector
import app.infofield.isTerminal

class ManagerStateFilterCollector(
    private val collector: FlowCollector<Map<UnitId, NavigationDeviceState>>
) : FlowCollector<Map<UnitId, NavigationDeviceState>> {

    /**
     * A map is still emitted when no entry passes, so downstream receives an empty map rather than
     * no emission at all.
     */
    override suspend fun emit(value: Map<UnitId, NavigationDeviceState>) {
        // Pass on only the devices whose session status is terminal
        collector.emit(
            value.mapNotNull { (deviceId, deviceState) ->
                if (deviceState.sessionStatus.isTerminal()) {
                    deviceId to deviceState
                } else {
                    null
                }
            }.toMap()
        )
    }
}
