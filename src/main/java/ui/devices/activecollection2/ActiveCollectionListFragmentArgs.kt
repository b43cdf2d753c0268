/*
 * Carries this screen's navigation arguments and converts them to and from a Bundle under the keys
 * device and disablePreviousCollection, which both directions must share. At run time it checks
 * whether DeviceListItemModel is Parcelable or Serializable to choose how the device is stored.
 */
package ui.devices.activecollection2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.devices.DeviceListItemModel

data class ActiveCollectionListFragmentArgs(
    val device: DeviceListItemModel,
    val disablePreviousCollection: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both is stored as Parcelable; one
        // implementing neither makes this throw.
        if (Parcelable::class.java.isAssignableFrom(DeviceListItemModel::class.java)) {
            result.putParcelable("device", this.device as Parcelable)
        } else if(Serializable::class.java.isAssignableFrom(DeviceListItemModel::class.java)) {
            result.putSerializable("device", this.device as Serializable)
        } else {
            throw UnsupportedOperationException(
                DeviceListItemModel::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        result.putBoolean("disablePreviousCollection", this.disablePreviousCollection)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle):ActiveCollectionListFragmentArgs {
            // Set so that a Parcelable device can be unmarshalled with this app's classes.
            bundle.classLoader = ActiveCollectionListFragmentArgs::class.java.classLoader
            val __device : DeviceListItemModel?
            if (bundle.containsKey("device")) {
                if (Parcelable::class.java.isAssignableFrom(DeviceListItemModel::class.java) ||
                    Serializable::class.java.isAssignableFrom(DeviceListItemModel::class.java)) {
                    __device = bundle.get("device") as DeviceListItemModel?
                } else {
                    throw UnsupportedOperationException(
                        DeviceListItemModel::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // The device is required: a missing key and a stored null both throw
                // IllegalArgumentException.
                if (__device == null) {
                    throw IllegalArgumentException("Argument \"device\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"device\" is missing and does not have an android:defaultValue")
            }
            // Falls back to false when the key is absent, matching the constructor default.
            var __disablePreviousCollection : Boolean = false
            if (bundle.containsKey("disablePreviousCollection")) {
                __disablePreviousCollection = bundle.getBoolean("disablePreviousCollection")
            }
            return ActiveCollectionListFragmentArgs(
                __device,
                __disablePreviousCollection
            )
        }
    }
}
