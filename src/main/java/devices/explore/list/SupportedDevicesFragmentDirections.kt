/*
 * Builds the navigation actions that leave the supported-devices screen, each pairing an action id
 * with an argument Bundle. Callers go through the companion factories, and the private constructor
 * stops the outer class from being instantiated. The Bundle is built anew on every read of
 * arguments.
 */
package devices.explore.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.devices.pairing.DeviceFamily
import ui.devices.pairing.DevicesFamilies

class SupportedDevicesFragmentDirections private constructor() {
	data class ActionDeviceCategoriesToDeviceList(
			val deviceFamily: DeviceFamily? = null,
			val devicesFamilies: DevicesFamilies? = null
	) : NavDirections {
		override val actionId: Int
				get() = R.id.action_device_categories_to_device_list
		
		override val arguments: Bundle 
				get() {
					val result = Bundle()
					// Parcelable is tried before Serializable, and if the class is neither, the
					// key is left out. A null value is still written under the key.
					if (Parcelable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
						result.putParcelable("deviceFamily", this.deviceFamily)
					} else if (Serializable::class.java.isAssignableFrom(DeviceFamily::class.java)) {
						result.putSerializable("deviceFamily", this.deviceFamily as Serializable?)
					}
					if (Parcelable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
						result.putParcelable("devicesFamilies", this.devicesFamilies)
					} else if (Serializable::class.java.isAssignableFrom(DevicesFamilies::class.java)) {
						result.putSerializable("devicesFamilies", this.devicesFamilies as Serializable?)
					}
					return result
				}
	}
	/**
	 * The Bundle key is HelpPageType with a capital H, the same as the property, so the receiving
	 * side must read that exact key.
	 */
	data class ActionSupportedDevicesToHelp(
			val HelpPageType: Int = 0
	) : NavDirections {
		override val actionId: Int
				get() = R.id.action_supportedDevices_to_help
		
		override val arguments: Bundle
				get() {
					val result = Bundle()
					result.putInt("HelpPageType", this.HelpPageType)
					return result
				}
	}
	
	companion object {
		fun actionDeviceCategoriesToDeviceList(deviceFamily: DeviceFamily? = null,
				devicesFamilies: DevicesFamilies? = null): NavDirections =
						ActionDeviceCategoriesToDeviceList(deviceFamily, devicesFamilies)
		
		/**
		 * Unlike the other factory, helpPageType has no default here, though the data class itself
		 * defaults it to 0.
		 */
		fun actionSupportedDevicesToHelp(helpPageType: Int): NavDirections =
				ActionSupportedDevicesToHelp(helpPageType)
	}
}
