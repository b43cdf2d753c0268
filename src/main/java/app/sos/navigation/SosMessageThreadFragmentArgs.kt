/*
 * Rebuilds the SOS message thread arguments from a Bundle: deviceUnitId is required and throws
 * IllegalArgumentException if missing, while isHistory is optional.
 */
package app.sos.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class SosMessageThreadFragmentArgs(
  val deviceUnitId: Long,
  val isHistory: Boolean
) : NavArgs {
  companion object SosMessageThreadFragmentArgsFactory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SosMessageThreadFragmentArgs {
      val __deviceUnitId : Long
      val __isHistory : Boolean
      bundle.setClassLoader(SosMessageThreadFragmentArgs::class.java.classLoader)
      if (bundle.containsKey("deviceUnitId")) {
        __deviceUnitId = bundle.getLong("deviceUnitId")
      } else {
        throw IllegalArgumentException("Required argument \"deviceUnitId\" is missing and does not have an android:defaultValue")
      }
      if (bundle.containsKey("isHistory")) {
        __isHistory = bundle.getBoolean("isHistory")
      } else {
        // Absent isHistory becomes false, matching the default of actionSosToSosMessageThread, so
        // both routes into the thread agree.
        __isHistory = false
      }
      return SosMessageThreadFragmentArgs(__deviceUnitId, __isHistory)
    }
  }
}
