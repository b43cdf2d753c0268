/*
 * Closed set of outcomes and events that a device setup flow reports: start, searches for already
 * paired, GCM and nearby Bluetooth devices, bonding passkey steps, completion, connection, failure
 * and retrieved registered-device data. Each case carries only the data of its own step, and
 * DeviceSetupState keeps the latest one in lastSetupResult.
 */
package app.pairing3

import android.bluetooth.BluetoothDevice
import app.device4.RegisteredDeviceEntity
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.BleScannedDevice
import com.garmin.device.pairing.devices.DeviceInfoDTO
import device.model.PairedDevice

sealed class DeviceSetupResult {
    data class DeviceSetupStart(val deviceModel: DeviceSetupModel, val userProfileId: Long, val initialGcmDevices: List<PairedDevice>) : DeviceSetupResult()
    data class RetryBluetoothSearchForAvailableDevices(val deviceSetupModel: DeviceSetupModel): DeviceSetupResult()
    /**
     * Both fields default to null, so a search that finds nothing is this result with neither a
     * BLE profile nor a classic device.
     */
    data class SearchForAlreadyPairedDevicesResult(val bleDeviceProfile: DeviceProfile? = null, val bluetoothClassicDevice: BluetoothDevice? = null): DeviceSetupResult()
    data class SearchForGcmDeviceResult(val gcmDevice: PairedDevice?): DeviceSetupResult()
    /**
     * Unlike the other cases its fields are var, so they can be reassigned after construction,
     * which also changes its equals and hashCode.
     */
    data class SearchForBluetoothDevicesResult(var bleDevice: BleScannedDevice? = null, var btcDevice: BluetoothDevice? = null): DeviceSetupResult()
    data class SearchForAvailableBluetoothDevicesResult(
        val bleDevices: List<BleScannedDevice> = listOf(),
        val btcDevices: List<BluetoothDevice> = listOf()
    ): DeviceSetupResult()
    /**
     * An object, so it carries no data and every use is the same instance.
     */
    object BondingPasskeyRequested : DeviceSetupResult()
    data class GarminBondingPassketProvided(val passkey: String?) : DeviceSetupResult()
    data class DeviceSetupComplete(val deviceInfoDTO: DeviceInfoDTO, val checkForNotifications: Boolean): DeviceSetupResult()
    data class DeviceSetupFailed(val setupFailedReason: DeviceSetupFailureReason): DeviceSetupResult()
    data class MultipleGCMDevicesFound(val gcmDevices: List<PairedDevice>): DeviceSetupResult()
    data class DeviceConnectionComplete(val deviceInfoDTO: DeviceInfoDTO): DeviceSetupResult()
    object SetupStarted: DeviceSetupResult()
    data class RegisteredDeviceDataRetrieved(val registeredDeviceData: RegisteredDeviceEntity): DeviceSetupResult()

}
