/*
 * Wraps a device-info record and optional raw bytes as server device data; the bytes become
 * deviceKey, null by default.
 */
package pairing2

import com.garmin.device.pairing.devices.DeviceInfoDTO
import pairing3.PairingServerDelegate

internal class DeviceInfoPayload(
    deviceInfoDto: DeviceInfoDTO,
    xmlBytes: ByteArray? = null
) : PairingServerDelegate.ServerDeviceData {

    override val deviceInfo: DeviceInfoDTO = deviceInfoDto

    override val deviceKey: ByteArray? = xmlBytes
}
