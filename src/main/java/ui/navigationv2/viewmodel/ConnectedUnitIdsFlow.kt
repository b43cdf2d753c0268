/*
 * Maps each emitted list of navigation devices to the unit ids of the connected ones, in source
 * order; each collector starts its own collection of the source.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationDevice
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedUnitIdsFlow(
    private val source: Flow<List<NavigationDevice>>
) : Flow<List<UnitId>> {
    override suspend fun collect(collector: FlowCollector<List<UnitId>>) {
        source.collect {
            // Emits even when no device is connected, as an empty list.
            collector.emit(
                it.filter { device ->
                    device.connectionStatus == ConnectionStatus.CONNECTED
                }.map { navigationDevice ->
                    navigationDevice.unitId
                }
            )
        }
    }
}
