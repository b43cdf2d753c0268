package device.pairing

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Uses dualPairingMacAddress as the primary address when present, else macAddress. The last
 * argument is always -1.
 */
internal fun DeviceInfoDTO.toDeviceProfile(): DeviceProfile =
    DeviceProfile(
        unitId,
        productNumber,
        deviceName,
        softwareVersion,
        dualPairingMacAddress ?: macAddress,
        connectionType,
        configurationFlags,
        dualPairingMacAddress,
        isMultiLinkSupported,
        -1
    )
