/*
 * Extension functions turn a registered-device fetch status into a title string resource and sort
 * it as finished or failed. Error and NoInternetConnection count as both finished and failed.
 * Completed is finished but not failed. InProgress and None are neither.
 */
package app.devices3

import com.garmin.android.apps.explore.R
import ui.devices.networkstatus.GetRegisteredDevicesStatus

// Returns -1 when there is no title to show.
fun GetRegisteredDevicesStatus.getTitleRes(): Int {
    // The when has no else branch, so every status must be listed here for this to compile.
    return when(this) {
        GetRegisteredDevicesStatus.InProgress -> R.string.title_fetching_registered_device_list
        GetRegisteredDevicesStatus.Completed -> R.string.title_updated_registered_device_list
        GetRegisteredDevicesStatus.Error -> R.string.title_error_fetching_registered_device_list
        GetRegisteredDevicesStatus.None -> -1
        GetRegisteredDevicesStatus.NoInternetConnection -> R.string.title_no_internet_connection
    }
}

fun GetRegisteredDevicesStatus.isFinished(): Boolean {
  return this == GetRegisteredDevicesStatus.Completed || this == GetRegisteredDevicesStatus.Error ||
      this == GetRegisteredDevicesStatus.NoInternetConnection
}

fun GetRegisteredDevicesStatus.isFailed(): Boolean {
  return this == GetRegisteredDevicesStatus.Error || this == GetRegisteredDevicesStatus.NoInternetConnection
}
