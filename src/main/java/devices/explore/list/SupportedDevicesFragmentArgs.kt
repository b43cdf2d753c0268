/*
 * Holds the two optional navigation arguments of the supported-devices screen and rebuilds them
 * from a Bundle. fromBundle reads each key on its own: a missing key gives null, and a present key
 * is cast to its type.
 */
package devices.explore.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.devices.pairing.DeviceFamily
import ui.devices.pairing.DevicesFamilies

data class SupportedDevicesFragmentArgs(
		val deviceFamily: DeviceFamily? = null,
		val devicesFamilies: DevicesFamilies? = null
) : NavArgs {
	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): SupportedDevicesFragmentArgs {
			// The class loader is set before any read, so Parcelable or Serializable values of
			// these app classes can be unmarshalled.
			bundle.setClassLoader(SupportedDevicesFragmentArgs::class.java.classLoader)
			val __deviceFamily : DeviceFamily?
			if (bundle.containsKey("deviceFamily")) {
				// The check looks at the declared class, not at the stored value; if the class
				// implements neither interface, any present key throws
				// UnsupportedOperationException.
				if (Parcelable::class.java.isAssignableFrom(DeviceFamily::class.java) ||
						Serializable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
					// A present key holding null gives null; a value of another type makes the
					// cast throw ClassCastException.
					__deviceFamily = bundle.get("deviceFamily") as DeviceFamily?
				} else {
					throw UnsupportedOperationException(DeviceFamily::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				__deviceFamily = null
			}
			val __devicesFamilies : DevicesFamilies?
			if (bundle.containsKey("devicesFamilies")) {
				if (Parcelable::class.java.isAssignableFrom(DevicesFamilies::class.java) ||
						Serializable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
					__devicesFamilies = bundle.get("devicesFamilies") as DevicesFamilies?
				} else {
					throw UnsupportedOperationException(DevicesFamilies::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				__devicesFamilies = null
			}
			return SupportedDevicesFragmentArgs(__deviceFamily, __devicesFamilies)
		}
	}
}
