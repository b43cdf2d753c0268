/*
 * Reads the SOS screen's required device unit id from a navigation Bundle, throwing when it is
 * absent.
 */
package app.sos.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class SosFragmentArgs(
  val deviceUnitId: Long
) : NavArgs {
  companion object SosFragmentArgsFactory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SosFragmentArgs {
      val __deviceUnitId : Long
      bundle.setClassLoader(SosFragmentArgs::class.java.classLoader)
      // getLong yields 0 for a missing key, so presence is checked first to tell absence from a
      // stored 0.
      if (bundle.containsKey("deviceUnitId")) {
        __deviceUnitId = bundle.getLong("deviceUnitId")
      } else {
        throw IllegalArgumentException("Required argument \"deviceUnitId\" is missing and does not have an android:defaultValue")
      }
      return SosFragmentArgs(__deviceUnitId)
    }
  }
}
