/*
 * Defines the closed set of actions that can be raised in a pairing flow. Singleton objects carry
 * signals with no data. Data classes carry what an action needs: the device model, a profile id, a
 * scanned or paired device, or a failure reason. Because the class is sealed, a when over
 * PairingAction can be exhaustive without an else branch.
 */
package app.pairing3

import android.bluetooth.BluetoothDevice
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.BleScannedDevice
import com.garmin.device.pairing.devices.DeviceInfoDTO
import device.model.PairedDevice
import java.util.UUID

sealed class PairingAction {
    object Initial : PairingAction()
    object Cancel : PairingAction()
    object Dismiss : PairingAction()
    data class DevicePasskeyEntered(val passKey: String?) : PairingAction()
    data class SearchForAvailableBluetoothDevices(val deviceModel: DeviceSetupModel) :
        PairingAction()

    data class SearchForGcmPairedDevices(val deviceModel: DeviceSetupModel) : PairingAction()
    data class SearchForAlreadyPairedDevices(val deviceModel: DeviceSetupModel) : PairingAction()
    /**
     * Both device fields default to null and the expected part numbers default to an empty set, so
     * a caller may pass either a BLE or a classic device; nothing here checks that at least one is
     * set.
     */
    data class StartDeviceSetupForScannedDevice(
        val bleDevice: BleScannedDevice? = null, val btcDevice: BluetoothDevice? = null,
        val expectedPartNumber: Set<String> = setOf(),
    ) : PairingAction()

    data class StartDeviceSetupForPairedDevice(val deviceProfile: DeviceProfile) : PairingAction()
    data class StartDeviceSetupForGCMDevice(val gcmDevice: PairedDevice) : PairingAction()
    data class DeviceSetupFailedAction(val failedReason: DeviceSetupFailureReason) : PairingAction()
    data class RequestDeviceSetupInGCM(
        val userProfileId: Long,
        val initialGcmDevices: List<PairedDevice>,
    ) : PairingAction()

    data class Start(val deviceModel: DeviceSetupModel, val profileId: Long) : PairingAction()

    data class SearchForNewDevicesPairedInGcm(
        val initialList: List<PairedDevice>,
        val deviceModel: DeviceSetupModel,
        val profileId: Long,
    ) : PairingAction()

    data class RetryBluetoothScanSearch(
        val deviceModel: DeviceSetupModel,
    ) : PairingAction()

    data class CheckForDeviceSpecificSettings(val deviceInfoDTO: DeviceInfoDTO) :
        PairingAction()

    data class GetRegisteredDeviceData(val unitId: Long, val customerId: UUID) : PairingAction()
}
