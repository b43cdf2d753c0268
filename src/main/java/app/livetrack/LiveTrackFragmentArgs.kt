/*
 * Navigation arguments holding one required Long, DeviceUnitId, which fromBundle reads back from a
 * Bundle.
 */
package app.livetrack

import android.os.Bundle
import androidx.navigation.NavArgs

data class LiveTrackFragmentArgs(
  val DeviceUnitId: Long,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LiveTrackFragmentArgs {
      bundle.classLoader = LiveTrackFragmentArgs::class.java.classLoader
      val __deviceUnitId : Long
      // A missing key throws instead of defaulting, because getLong alone would quietly return 0
      // for an absent key.
      if (bundle.containsKey("DeviceUnitId")) {
        __deviceUnitId = bundle.getLong("DeviceUnitId")
      } else {
        throw IllegalArgumentException("Required argument \"DeviceUnitId\" is missing and does not have an android:defaultValue")
      }
      return LiveTrackFragmentArgs(
          __deviceUnitId
      )
    }
  }
}
