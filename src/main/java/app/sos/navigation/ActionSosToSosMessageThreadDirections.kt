/*
 * Builds the navigation action from the SOS screen to the SOS message thread, packing its two
 * arguments into a Bundle under the action's resource id.
 */
package app.sos.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class ActionSosToSosMessageThreadDirections private constructor() {
  data class ActionSosToSosMessageThread(
    val deviceUnitId: Long,
    val isHistory: Boolean
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // These keys must match the ones SosMessageThreadFragmentArgs.fromBundle reads.
        result.putLong("deviceUnitId", this.deviceUnitId)
        result.putBoolean("isHistory", this.isHistory)
        return result
      }

    override val actionId: Int
      get() = R.id.action_sos_to_sosMessageThread
  }

  companion object {
    fun actionSosToSosMessageThread(deviceUnitId: Long, isHistory: Boolean = false): NavDirections =
        ActionSosToSosMessageThread(deviceUnitId, isHistory)
  }
}
