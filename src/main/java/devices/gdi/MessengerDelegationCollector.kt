/*
 * On each list of unit ids, delegates to the messenger integration every unit that is not yet
 * delegated.
 */
package devices.gdi

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector

internal class MessengerDelegationCollector(
    private val service: GdiForegrounderService
) : FlowCollector<List<UnitId>> {
    override suspend fun emit(value: List<UnitId>) {
        value.forEach { unitId ->
            if (!service.messengerIntegrationService.isDelegated(unitId)) {
                service.messengerIntegrationService.delegateDevice(unitId)
                "Delegated device with unitId = $unitId to Messenger"
            }
        }

        // Runs over every delegated device, including ones delegated before this emission. The
        // sync notification and data deletion therefore repeat on each emission, even an empty
        // one.
        service.messengerIntegrationService.getDelegatedDevices().forEach { unitId ->
            service.deviceSyncService.onDeviceDelegated(unitId)
            service.messengerIntegrationService.deleteInReachData(unitId)
        }
    }
}
