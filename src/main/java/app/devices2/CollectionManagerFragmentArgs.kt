/*
 * Carries the one required navigation argument, a device list item, for the collection manager
 * screen. fromBundle reads the "device" key and builds the args, and equals, hashCode and toString
 * all rest on that single device value.
 */
package app.devices2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

class CollectionManagerFragmentArgs(
  public val device: ui.devices.DeviceListItemModel) : NavArgs {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is app.devices2.CollectionManagerFragmentArgs) return false
    if (device != other.device) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = device.hashCode()
    return result
  }

  public override fun toString(): String {
    return "CollectionManagerFragmentArgs(device=$device)"
  }

  public companion object {
    @JvmStatic

    public fun fromBundle(bundle: Bundle): app.devices2.CollectionManagerFragmentArgs {
      // The class loader is set before reading so that a Parcelable device can be rebuilt with the
      // app's classes.
      bundle.setClassLoader(app.devices2.CollectionManagerFragmentArgs::class.java.classLoader)
      val __device : ui.devices.DeviceListItemModel?
      if (bundle.containsKey("device")) {
        // This check looks at the declared class, not the stored value, so a type that is neither
        // Parcelable nor Serializable fails before any value is used.
        if (Parcelable::class.java.isAssignableFrom(ui.devices.DeviceListItemModel::class.java) ||
            Serializable::class.java.isAssignableFrom(ui.devices.DeviceListItemModel::class.java)) {
          __device = bundle.get("device") as ui.devices.DeviceListItemModel?
        } else {
          throw UnsupportedOperationException(ui.devices.DeviceListItemModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key, so a built
        // instance always has a device.
        if (__device == null) {
          throw IllegalArgumentException("Argument \"device\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"device\" is missing and does not have an android:defaultValue")
      }
      return app.devices2.CollectionManagerFragmentArgs(__device)
    }
  }
}
