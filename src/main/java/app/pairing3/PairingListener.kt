/*
 * Receives the progress, messages, errors, completion and registered device info of one pairing
 * run.
 */
package app.pairing3

import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.devices.DeviceInfoDTO

interface PairingListener {
    fun onComplete()
    fun onMessage(message: String?)
    fun onError(error: PairingException)
    fun onProgress(step: Int)
    fun onDeviceRegistered(deviceInfo: DeviceInfoDTO?)
}
