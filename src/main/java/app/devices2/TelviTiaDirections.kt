/*
 * Produces the NavDirections used to leave the devices screen: companion functions build action
 * objects, each pairing a navigation action id from R with an arguments Bundle built from its
 * properties. Destinations look arguments up by the keys written here, so keys and types must
 * agree on both sides.
 */
package app.devices2

import android.os.Bundle
import android.os.Parcelable
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.devices.pairing.DeviceFamily
import ui.devices.pairing.DevicesFamilies
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class TelviTiaDirections {
    companion object {
        fun actionDevicesToLiveTrack(deviceUnitId: Long): NavDirections = ActionDevicesToLiveTrack(deviceUnitId)
        fun actionDevicesToSos(deviceUnitId: Long): NavDirections = ActionDevicesToSos(deviceUnitId)
        /**
         * Actions without arguments use ActionOnlyNavDirections, which supplies an empty Bundle.
         */
        fun actionDevicesToUnsupportedDevices(): NavDirections = ActionOnlyNavDirections(
            R.id.action_devices_to_unsupported_devices)
        fun actionDevicesToWeather(): NavDirections = ActionOnlyNavDirections(R.id.action_devices_to_weather)

        /**
         * isHistory defaults to false, so actionDevicesToSosMessageThread(42) puts deviceUnitId=42
         * and isHistory=false into the Bundle.
         */
        fun actionDevicesToSosMessageThread(deviceUnitId: Long, isHistory: Boolean = false): NavDirections
            = ActionDevicesToSosMessageThread(deviceUnitId, isHistory)

        /**
         * Both families are optional; called with none, the Bundle still gets both keys mapped to
         * null, as long as each type is Parcelable or Serializable.
         */
        fun actionDevicesToSupportedDevices(
            deviceFamily: DeviceFamily? = null,
            devicesFamilies: DevicesFamilies? = null
        ): NavDirections = ActionDevicesToSupportedDevices(
            deviceFamily, devicesFamilies
        )
    }

    data class ActionDevicesToLiveTrack(
        val DeviceUnitId: Long
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_devices_to_liveTrack

        /**
         * A fresh Bundle is built on each read of arguments, so edits to one returned Bundle are
         * not seen by later reads.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            // Capital D here, unlike the deviceUnitId key of the SOS actions; the LiveTrack
            // destination must read this spelling.
            putLong("DeviceUnitId", this@ActionDevicesToLiveTrack.DeviceUnitId)
        }
    }

    data class ActionDevicesToSos(
        val deviceUnitId: Long
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_devices_to_sos

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            putLong("deviceUnitId", this@ActionDevicesToSos.deviceUnitId)
        }
    }

    data class ActionDevicesToSosMessageThread(
        val deviceUnitId: Long,
        val isHistory: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_devices_to_sos_message_thread

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            putLong("deviceUnitId", this@ActionDevicesToSosMessageThread.deviceUnitId)
            putBoolean("isHistory", this@ActionDevicesToSosMessageThread.isHistory)
        }
    }

    data class ActionDevicesToSupportedDevices(
        val deviceFamily: DeviceFamily? = null,
        val devicesFamilies: DevicesFamilies? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_devices_to_supported_devices

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() = Bundle().apply {
            // Checked at run time: Parcelable wins if DeviceFamily implements both, Serializable
            // is the fallback, and with neither the key is left out.
            if (Parcelable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
                putParcelable("deviceFamily", this@ActionDevicesToSupportedDevices
                    .deviceFamily as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
                putSerializable("deviceFamily", this@ActionDevicesToSupportedDevices
                    .deviceFamily as Serializable?)
            }
            // DevicesFamilies is checked on its own, so the two keys can end up stored in
            // different ways.
            if (Parcelable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
                putParcelable("devicesFamilies", (this@ActionDevicesToSupportedDevices
                    .devicesFamilies as Parcelable?))
            } else if (Serializable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
                putSerializable("devicesFamilies", this@ActionDevicesToSupportedDevices
                    .devicesFamilies as Serializable?)
            }
        }
    }
}
