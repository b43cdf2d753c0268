/*
 * Device setup callback that combines progress and pairing error events with device info
 * notifications.
 */
package devicesetup.callbacks

import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.devices.PairableDevice

interface DeviceSetupCallback : SetupProgressListener, PairingErrorListener {
    fun onDeviceInfoReady(deviceInfo: DeviceInfoDTO, device: PairableDevice?)
    /**
     * The default does nothing, so implementers override it only when they need info updates.
     */
    fun onDeviceInfoUpdated(deviceInfoDTO: DeviceInfoDTO) { }

}
