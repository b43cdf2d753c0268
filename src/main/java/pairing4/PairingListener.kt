/*
 * Callback for pairing: receives a device's info, raw message bytes and name, and answers whether
 * a unit id is paired.
 */
package pairing4

import com.garmin.device.pairing.devices.DeviceInfoDTO

interface PairingListener {
    fun onPairingResult(device: DeviceInfoDTO, messages: ByteArray, deviceName: String)
    fun isDevicePaired(deviceUnitID: Long): Boolean
}
