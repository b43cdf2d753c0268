/*
 * Builds the navigation action to the message recipients destination, carrying the thread UUID in
 * a bundle under "threadUuid". The action class is private, so callers can only obtain it through
 * the companion factory.
 */
package app.ui4

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class MessageRecipientsDirections private constructor() {
  private data class ActionGlobalMessageRecipients(
    public val threadUuid: String
  ) : NavDirections {
    public override val actionId: Int get() = R.id.action_global_message_recipients

    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("threadUuid", this@ActionGlobalMessageRecipients.threadUuid)
      return result
    }
  }

  public companion object {
    public fun actionGlobalMessageRecipients(threadUuid: String): NavDirections =
        ActionGlobalMessageRecipients(threadUuid)
  }
}
