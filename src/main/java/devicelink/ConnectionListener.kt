package devicelink

import device.unit.UnitId

/**
 * Both callbacks identify the unit by UnitId rather than by Bluetooth address. Pairing changes
 * arrive through onDeviceAdded and onDeviceRemoved; listeners that only follow connections keep
 * their empty bodies.
 */
interface ConnectionListener {
    fun onUnitConnected(unitId: UnitId)
    fun onUnitDisconnected(unitId: UnitId)
    fun onDeviceAdded(deviceUnitId: UnitId) {}
    fun onDeviceRemoved(deviceUnitId: UnitId) {}
}
