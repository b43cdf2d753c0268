/*
 * Groups device list items into three lists: paired, registered and gcm devices.
 */
package app.devices2

import ui.devices.DeviceListItemModel

data class GarminDevicesModel (
    val pairedDevices: List<DeviceListItemModel>,
    val registeredDevices: List<DeviceListItemModel>,
    val gcmDevices: List<DeviceListItemModel>,
)
