/*
 * Holds a device's unit id, name and capability flags.
 */
package app.softwareupdate2

import device.unit.UnitId

data class DeviceInfo(
    val unitId : UnitId,
    val name: String,
    val supportsWifiSetup: Boolean,
    val firmwareUpdateTransferSupported: Boolean,
    val isCompatibleWithGarminConnect: Boolean
)
