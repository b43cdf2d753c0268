/*
 * Closed set of reasons a device setup can fail, so a `when` over it can be exhaustive; only two
 * cases carry data.
 */
package app.pairing3

import com.garmin.device.pairing.SetupFailureType

sealed class DeviceSetupFailureReason {
    object Cancelled : DeviceSetupFailureReason()
    object NotFound : DeviceSetupFailureReason()
    /**
     * The part number is nullable, so handlers must cope with its absence.
     */
    data class WrongDeviceType(val partNumber: String?) : DeviceSetupFailureReason()
    object Rejected : DeviceSetupFailureReason()
    object Disconnected : DeviceSetupFailureReason()
    object Unsupported : DeviceSetupFailureReason()
    object Timeout : DeviceSetupFailureReason()
    data class DeviceSetupError(val error: SetupFailureType) : DeviceSetupFailureReason()
}
