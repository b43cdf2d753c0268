package ui.navigationv2.util

import kotlinx.coroutines.flow.FlowCollector

class AdditionalDevicesBooleanCollector(
    private val collector: FlowCollector<Boolean>,
    private val helper: NavigationCapableDevicesHelper
) : FlowCollector<Pair<Boolean, Boolean>> {
    /**
     * True only if more compatible devices are connected than allowed. For example, 3 connected
     * with a max of 2 gives true, while 2 and 2 gives false.
     */
    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        // The device list is only loaded when the first flag is off and the second is on
        collector.emit(!value.first && value.second && helper.connectedCompatibleDevicesList().size > helper.navigationManager.maxNavigationDevices())
    }
}
