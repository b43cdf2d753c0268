package device.api

import com.garmin.device.pairing.devices.DeviceDTO

/**
 * Body of the device list call: the devices the account has registered.
 */
class DeviceListResponse(
    val devices: List<DeviceDTO>?
)
