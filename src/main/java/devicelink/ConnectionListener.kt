package devicelink

import device.unit.UnitId

/**
 * Both callbacks identify the unit by UnitId rather than by Bluetooth address.
 */
interface ConnectionListener {
    fun onUnitConnected(unitId: UnitId)
    fun onUnitDisconnected(unitId: UnitId)
}
