/*
 * Defines navigation actions out of the messages screen. The companion factories return
 * NavDirections that carry an action id and, for the thread screens, a Bundle of arguments. The
 * presets action takes no arguments, so it uses ActionOnlyNavDirections.
 */
package app.messages

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.garmin.android.apps.explore.R

class MessagesDirections private constructor() {
  data class ActionMessagesToMessageThread(
    val messageThread: String,
    val deviceUnitId: Long,
    val hideMessageEntry: Boolean
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_messages_to_messageThread

    /**
     * A fresh Bundle is built on each access, and its keys must match the argument names the
     * destination reads.
     */
    override val arguments: Bundle get() = Bundle().apply {
      putString("messageThread", messageThread)
      putLong("deviceUnitId", deviceUnitId)
      putBoolean("hideMessageEntry", hideMessageEntry)
    }
  }

  companion object {
    fun actionMessagesToPresets(): NavDirections = ActionOnlyNavDirections(R.id.action_messages_to_presets)

    fun actionMessagesToMessageThread(
      messageThread: String,
      deviceUnitId: Long,
      hideMessageEntry: Boolean
    ): NavDirections = ActionMessagesToMessageThread(messageThread, deviceUnitId, hideMessageEntry)

    fun actionMessagesToSosMessageThread(
      deviceUnitId: Long,
      isHistory: Boolean,
    ): NavDirections = ActionMessagesToSosMessageThread(deviceUnitId, isHistory)
  }

  data class ActionMessagesToSosMessageThread(
    val deviceUnitId: Long,
    val isHistory: Boolean
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_messages_to_sosMessageThread

    /**
     * The SOS thread action follows the same pattern, passing the unit id and a history flag but
     * no thread string.
     */
    override val arguments: Bundle get() = Bundle().apply {
      putLong("deviceUnitId", deviceUnitId)
      putBoolean("isHistory", isHistory)
    }
  }
}
