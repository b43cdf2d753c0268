/*
 * Builds the navigation action that opens the supported-devices screen, optionally carrying one
 * device family and a set of families. The companion factory wraps both values in a
 * ToSupportedDevicesAction. Its arguments getter packs them into a new Bundle each time it is
 * read, and actionId names the navigation action to run. equals and hashCode compare only the two
 * values, so directions built from equal values match.
 */
package devices.explore.list

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.garmin.android.apps.explore.R

import java.io.Serializable

import ui.devices.pairing.DeviceFamily
import ui.devices.pairing.DevicesFamilies

class DeviceListDirections {
    companion object {
        fun toSupportedDevices(
            deviceFamily: DeviceFamily? = null,
            devicesFamilies: DevicesFamilies? = null
        ): NavDirections = ToSupportedDevicesAction(
            deviceFamily = deviceFamily,
            devicesFamilies = devicesFamilies
        )
    }

    class ToSupportedDevicesAction(
        val deviceFamily: DeviceFamily? = null,
        val devicesFamilies: DevicesFamilies? = null
    ) : NavDirections {

        override val arguments: Bundle get() {
            val result = Bundle()
            // The class checks look at the declared types, not the runtime values, so each type
            // always takes the same branch. A null value is still written under its key. If a type
            // is neither Parcelable nor Serializable, its key is left out of the Bundle entirely.
            if (Parcelable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
                result.putParcelable("deviceFamily", deviceFamily as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
                result.putSerializable("deviceFamily", deviceFamily as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
                result.putParcelable("devicesFamilies", devicesFamilies as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
                result.putSerializable("devicesFamilies", devicesFamilies as Serializable?)
            }
            return result
        }

        override val actionId get() = R.id.registered_devices_to_supported_devices

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ToSupportedDevicesAction

            if (deviceFamily != other.deviceFamily) return false
            if (devicesFamilies != other.devicesFamilies) return false

            return true
        }

        override fun hashCode(): Int {
            var result = deviceFamily?.hashCode() ?: 0
            // Uses the usual multiply-by-31 combination. With both values null the hash is 0, and
            // with only deviceFamily set it is 31 times that value's hash.
            result = 31 * result + (devicesFamilies?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RegisteredDevicesToSupportedDevices(" +
                "deviceFamily=$deviceFamily" +
                ", devicesFamilies=$devicesFamilies" +
            ")"
        }
    }
}
