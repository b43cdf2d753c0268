/*
 * Lists the states a device setup flow can be in, as a sealed class so that a `when` over it can
 * be exhaustive. Steps without data are singleton objects. States that carry data are data classes
 * with equality by value. Their data includes a unit id, discovered Bluetooth devices, a failure
 * reason, setup results and Connect app details, so two states with equal fields compare equal.
 */
package devices.explore.list

import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import device.model.PairedDevice
import device.unit.UnitId
import ui.devices.pairing.BluetoothDeviceModel

/**
 * Device setup States.
 */
sealed class DeviceSetupState {
    object Initial : DeviceSetupState()
    object Cancelled : DeviceSetupState()
    object Done : DeviceSetupState()
    object Back : DeviceSetupState()
    object Retry : DeviceSetupState()
    object Idle : DeviceSetupState()
    object Skipped : DeviceSetupState()
    object Loading : DeviceSetupState()
    object Start : DeviceSetupState()

    /**
     * Identifies the unit by a raw Long, while DeviceSetupSuccessful uses a UnitId.
     */
    data class LoadingRegisteredDeviceInfo(val unitId: Long) : DeviceSetupState()
    data class RegisteredDeviceDataLoaded(val deviceModel: PairableDevice) : DeviceSetupState()
    data class ShowBluetoothLocationRationale(val userVisitedSettings: Boolean) : DeviceSetupState()
    data class ShowLocationPermissionRationale(val userVisitedSettings: Boolean) : DeviceSetupState()
    data class ShowAvailableBluetoothDevices(val bluetoothDevices: List<BluetoothDeviceModel>) :
        DeviceSetupState()
    data class ShowGenericError(val reason: SetupFailureType) : DeviceSetupState()

    data class DeviceSetupSuccessful(val deviceUnitId: UnitId, val deviceAddress: String, val deviceInfo: DeviceInfoDTO, val checkForNotifications: Boolean) : DeviceSetupState()
    object Dismissed : DeviceSetupState()

    data class DeviceSetupInConnect(
        val isGcmInstalled: Boolean,
        val initialGcmDevices: List<PairedDevice>,
        val profileId: Long,
        val userVisitedConnect: Boolean
    ) : DeviceSetupState()

    /**
     * Equality by value means emitting an equal list again yields an equal state.
     */
    data class ShowPairedConnectDevices(val list: List<PairedDevice>) : DeviceSetupState()
}
