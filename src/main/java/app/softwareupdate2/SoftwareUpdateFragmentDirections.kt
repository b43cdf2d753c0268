/*
 * Builds the navigation action from the software update screen to Wi-Fi setup, carrying a device's
 * unit id and name.
 */
package app.softwareupdate2

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class SoftwareUpdateFragmentDirections {
    companion object {
        fun actionSoftwareUpdateToWiFiSetup(deviceUnitId: Long, deviceName: String): NavDirections {
            return ActionSoftwareUpdateToWiFiSetup(deviceUnitId, deviceName)
        }
    }

    data class ActionSoftwareUpdateToWiFiSetup(
        val deviceUnitId: Long,
        val deviceName: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_softwareUpdate_to_wiFiSetup

        /**
         * A fresh Bundle is built on each read; the receiving screen must read the keys
         * "deviceUnitId" and "deviceName".
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong("deviceUnitId", this.deviceUnitId)
                result.putString("deviceName", this.deviceName)
                return result
            }
    }
}
