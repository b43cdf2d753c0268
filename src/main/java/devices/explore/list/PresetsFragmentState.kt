/*
 * Lists the states and user actions of the presets screen as one sealed type, so a when over it
 * can cover every case. The objects carry no data, while the data classes carry the selected
 * device, a unit id or the entered passkey.
 */
package devices.explore.list

import device.model.PairedDevice
import ui.devices.pairing.BluetoothDeviceModel

sealed class PresetsFragmentState {

    object NextStep: PresetsFragmentState()

    data class ScannedDeviceSelected(val deviceModel: BluetoothDeviceModel): PresetsFragmentState()

    data class GcmDeviceSelected(val gcmDevice: PairedDevice): PresetsFragmentState()

    data class GetRegisteredDeviceData(val unitId: Long): PresetsFragmentState()

    object StartScan: PresetsFragmentState()

    object SkipStep: PresetsFragmentState()

    object ScanDevicesAgain: PresetsFragmentState()

    object RetryConnection: PresetsFragmentState()

    object OpenSettings : PresetsFragmentState()

    object ExitFlow: PresetsFragmentState()

    object DismissDialog: PresetsFragmentState()

    /**
     * The passkey is nullable, so handlers must cope with a missing entry.
     */
    data class BondingPasskeyEntered(val passKey: String?): PresetsFragmentState()

    object ContinueSetup: PresetsFragmentState()

    object ShowHelp: PresetsFragmentState()

    object GoBack: PresetsFragmentState()
}
