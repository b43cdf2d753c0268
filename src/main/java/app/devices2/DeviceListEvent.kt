/*
 * Lists the actions and requests a device list screen can emit. Each case carries only the data
 * its handler needs, and the sealed base lets a `when` over these events be checked for
 * completeness.
 */
package app.devices2

import device.unit.UnitId
import ui.devices.DeviceListItemModel

sealed class DeviceListEvent {

    data class ForceFullSyncClicked(val model: DeviceListItemModel) : DeviceListEvent()

    data class SyncClicked(val model: DeviceListItemModel) : DeviceListEvent()

    data class OnlineDeviceSupport(val unitId: String) : DeviceListEvent()

    data class WiFiNetworksClicked(val unitId: UnitId, val deviceName: String) : DeviceListEvent()

    /**
     * The model is nullable, so a handler must cope with a toggle that has no device attached.
     */
    data class ToggleCurrentActivitySync(val value: Boolean, val model: DeviceListItemModel?) : DeviceListEvent()

    data class CollectionManagerClicked(val model: DeviceListItemModel) : DeviceListEvent()

    object Refresh : DeviceListEvent()

    object Back : DeviceListEvent()

    data class ResetBluetoothConnection(val address: String) : DeviceListEvent()

    object Retry : DeviceListEvent()

    object Dismiss : DeviceListEvent()

    object DeviceSettingsClicked : DeviceListEvent()
}
