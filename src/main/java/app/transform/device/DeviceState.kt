/*
 * Describes a device either as ready values or as suspending getters that are called on demand,
 * along with a separate icon-set holder.
 */
package app.transform.device

import android.graphics.drawable.Drawable
import com.garmin.welnonix.app.constants.DeviceConnectionStatus

sealed class DeviceState {
    data class DeviceValue (
        val deviceName: String,
       val deviceImageUrl: String,
        val deviceConnectionStatus: DeviceConnectionStatus,
        val macAddress: String,
        val deviceCallingAppName: String? = null
    ): DeviceState()

    /**
     * Each field is a mutable suspend lambda, so it must be called from a coroutine and can be
     * replaced after construction.
     */
    data class AsyncDeviceData (
        var getDeviceName: suspend () -> String,
       var getDeviceImage: suspend () -> Drawable,
     var getDeviceConnectionStatus: suspend () -> DeviceConnectionStatus,
      var getDeviceMacAddress: suspend () -> String,
        var getDeviceCallingAppName: suspend () -> String,
    ): DeviceState()

    data class IconInfo(
        val iconSet: String?,
        val icon  : String?
    )
}
