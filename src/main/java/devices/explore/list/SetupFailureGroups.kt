/*
 * Sorts setup failure types into two fixed sets: Bluetooth link problems, and data, network or
 * server problems. A failure can then be classified by checking which array contains it.
 */
package devices.explore.list

import com.garmin.device.pairing.SetupFailureType

object SetupFailureGroups {
    val connectionFailures = arrayOf(
        SetupFailureType.CONNECTION_FAILURE,
        SetupFailureType.CONNECTION_TIMED_OUT,
        SetupFailureType.BAD_BLUETOOTH,
        SetupFailureType.DISCONNECTION
    )
    /**
     * A failure type listed in neither array belongs to no group.
     */
    val deviceFailures = arrayOf(
        SetupFailureType.JSON_PARSING_EXCEPTION,
        SetupFailureType.NO_INTERNET_CONNECTION,
        SetupFailureType.NULL_OR_EMPTY_DEVICE_XML_BYTES,
        SetupFailureType.NETWORK,
        SetupFailureType.INVALID_UNIT_ID,
        SetupFailureType.DEVICE_INFO_OBJ_NULL,
        SetupFailureType.HTTP_CONFLICT_409,
        SetupFailureType.HTTP_INTERNAL_ERROR_500
    )
}
