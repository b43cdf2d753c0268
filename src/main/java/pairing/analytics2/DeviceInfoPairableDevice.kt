/*
 * Lets pairing analytics treat a device-info record as a pairable device, reading the ID, name and
 * product number from the record.
 */
package pairing.analytics2

import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.devices.PairableDevice

class DeviceInfoPairableDevice(val deviceInfoDTO: DeviceInfoDTO) : PairableDevice {
    override fun getDeviceName(): String = deviceInfoDTO.deviceName
    override fun getProductNumberText() = deviceInfoDTO.productNumber.toString()

    override fun getDeviceId() = deviceInfoDTO.unitId

    /**
     * Setting is ignored, so the ID stays the record's unit ID.
     */
    override fun setDeviceId(deviceId: Long) {
        // nop
    }

    override fun getDisplayText(): String = ""

    override fun getDeviceInfo(): DeviceInfoDTO = deviceInfoDTO
}
