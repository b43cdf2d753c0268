/*
 * Server device data identified by a numeric id and an optional MAC. unitId returns the
 * constructor's id and deviceInfo is always null.
 */
package pairing2

import com.garmin.device.pairing.devices.DeviceInfoDTO
import pairing3.PairingServerDelegate

internal class PairingDeviceId(
    private val deviceId: Long,
    mac: String? = null
) : PairingServerDelegate.ServerDeviceData {

    override val macAddress: String? = mac

    override val unitId: Long
        get() = deviceId

    override val deviceInfo: DeviceInfoDTO?
        get() = null
}
