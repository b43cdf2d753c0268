/*
 * Sealed set of device navigation outcomes: Ok and Completed count as successful, and a
 * DeviceError also counts as resolved when its type is location-related.
 */
package app.sync.action

import com.garmin.explore.deviceinteraction.navigation.ErrorType

sealed class DeviceStatus {

    val isSuccessful get() = this is Ok || this is Completed

    val isResolved get() = isSuccessful || (this is DeviceError && isLocationRelated)

    object Ok : DeviceStatus()

    object Completed : DeviceStatus()

    object Idle : DeviceStatus()

    object Busy : DeviceStatus()

    data class DeviceError(val type: ErrorType) : DeviceStatus() {
        val isLocationRelated get() = type.isLocationError
    }
}
