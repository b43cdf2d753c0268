package analytics.device

import device.model.DeviceManager
import device.unit.UnitId

/**
 * Names a unit for the sync analytics by its paired device's name; a unit that is not paired (any more) is named
 * by its id, so a name is always given.
 */
class PairedDeviceNameResolver(private val deviceManager: DeviceManager) : DeviceNameResolver {
    override suspend fun resolveName(unitId: UnitId): String =
        deviceManager.loadDevices().find { it.unitId == unitId }?.deviceName ?: unitId.toString()
}
