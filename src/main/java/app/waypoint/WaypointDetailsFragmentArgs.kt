/*
 * Carries the arguments of the waypoint details screen and rebuilds them from a Bundle. The uuid
 * argument is required and must not be null, while isNew falls back to false when its key is
 * absent.
 */
package app.waypoint

import android.os.Bundle
import androidx.navigation.NavArgs

data class WaypointDetailsFragmentArgs(
  val uuid: String,
  val isNew: Boolean
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WaypointDetailsFragmentArgs {
      bundle.setClassLoader(WaypointDetailsFragmentArgs::class.java.getClassLoader())
      val __uuid : String?
      if (bundle.containsKey("uuid")) {
        __uuid = bundle.getString("uuid")
        // A key that is present but holds null is rejected just like a missing key, and each case
        // throws with its own message.
        if (__uuid == null) {
          throw IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.")
        }
      } else  {
        throw IllegalArgumentException("Required argument \"uuid\" is missing and does not have an android:defaultValue")
      }
      return WaypointDetailsFragmentArgs(__uuid, if (bundle.containsKey("isNew")) bundle.getBoolean("isNew") else false)
    }
  }
}
