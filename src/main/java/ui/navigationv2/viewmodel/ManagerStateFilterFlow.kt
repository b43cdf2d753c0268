/*
 * Wraps a source flow of device-state maps so collectors see only terminal-session entries;
 * filtering happens through ManagerStateFilterCollector once collection starts.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId
import app.sync.action.NavigationDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ManagerStateFilterFlow(
    private val source: Flow<Map<UnitId, NavigationDeviceState>>
) : Flow<Map<UnitId, NavigationDeviceState>> {

    override suspend fun collect(
        collector: FlowCollector<Map<UnitId, NavigationDeviceState>>
    ) {
        source.collect(ManagerStateFilterCollector(collector))
    }
}
