/*
 * Carries the unitId and deviceName navigation arguments for the device info screen, and
 * fromBundle rebuilds them from a Bundle.
 */
package app.devices2

import android.os.Bundle
import androidx.navigation.NavArgs

class DeviceInfoFragmentArgs(public val
    unitId: String, public val deviceName: String) : NavArgs {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DeviceInfoFragmentArgs) return false
    if (unitId != other.unitId) return false
    if (deviceName != other.deviceName) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = unitId.hashCode()
    // The hash mixes both fields with the usual factor of 31, matching equals, which compares both
    // fields.
    result = 31 * result + deviceName.hashCode()
    return result
  }

  public override fun toString(): String {
    return "DeviceInfoFragmentArgs(unitId=$unitId, deviceName=$deviceName)"
  }

  public companion object {
    @JvmStatic

    public fun fromBundle(bundle: Bundle): DeviceInfoFragmentArgs {
      bundle.setClassLoader(app.devices2.DeviceInfoFragmentArgs::class.java.classLoader)
      // unitId is required: a missing key or a null value throws IllegalArgumentException.
      val __unitId : String?
      if (bundle.containsKey("unitId")) {
        __unitId = bundle.getString("unitId")
        if (__unitId == null) {
          throw IllegalArgumentException("Argument \"unitId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"unitId\" is missing and does not have an android:defaultValue")
      }
      val __deviceName : String?
      if (bundle.containsKey("deviceName")) {
        __deviceName = bundle.getString("deviceName")
        if (__deviceName == null) {
          throw IllegalArgumentException("Argument \"deviceName\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing deviceName falls back to an empty string, but a deviceName key that is present
        // with a null value still throws.
        __deviceName = ""
      }
      return app.devices2.DeviceInfoFragmentArgs(__unitId, __deviceName)
    }
  }
}
