/*
 * Navigation directions from the live track screen to the new-message screen. actionToNewMessage
 * builds an ActionLiveTrackToNewMessage, and its arguments getter packs the three fields into a
 * Bundle under keys matching the field names.
 */
package app.livetrack

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class LiveTrackFragmentDirections private constructor() {
  data class ActionLiveTrackToNewMessage(
    val messageContent: String? = null,
    val navigateBackWhenDone: Boolean = false,
    val isForMapShare: Boolean = false,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_liveTrack_to_newMessage

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // A new Bundle is built on each read, so no instance is shared between callers. A null
        // messageContent is stored as a null string.
        val __result = Bundle()
        __result.putString("messageContent", this.messageContent)
        __result.putBoolean("navigateBackWhenDone", this.navigateBackWhenDone)
        __result.putBoolean("isForMapShare", this.isForMapShare)
        return __result
      }
  }

  companion object {
    fun actionToNewMessage(
      messageContent: String? = null,
      navigateBackWhenDone: Boolean = false,
      isForMapShare: Boolean = false,
    ): NavDirections {
      return ActionLiveTrackToNewMessage(
          messageContent,
          navigateBackWhenDone,
          isForMapShare,
      )
    }
  }
}
