/*
 * Defines the navigation actions leaving the SOS message thread: one to message details and one
 * into another thread. Each action turns its fields into a Bundle keyed by argument name, and
 * callers build them through the companion factories.
 */
package app.sos.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.messages.details.MessageDetailsModel

class SosNavDirections private constructor() {
  data class ActionSosMessageThreadToMessageDetails(
    val uuid: String? = null,
    val model: MessageDetailsModel? = null,
    val isEmergencyMessage: Boolean = false,
    val isDeletable: Boolean = true,
    val resumeAfterForward: Boolean = false
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("uuid", this.uuid)
        // The type check picks how the model is stored; if MessageDetailsModel were neither
        // Parcelable nor Serializable, no "model" key would be written at all. A null model is
        // still put under the chosen key.
        if (Parcelable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
          result.putParcelable("model", this.model as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
          result.putSerializable("model", this.model as Serializable?)
        }
        result.putBoolean("isEmergencyMessage", this.isEmergencyMessage)
        result.putBoolean("isDeletable", this.isDeletable)
        result.putBoolean("resumeAfterForward", this.resumeAfterForward)
        return result
      }

    override val actionId: Int
      get() = R.id.action_sosMessageThread_to_messageDetails
  }

  data class ActionSosMessageThreadToSosMessageThread(
    val deviceUnitId: Long,
    val isHistory: Boolean
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("deviceUnitId", this.deviceUnitId)
        result.putBoolean("isHistory", this.isHistory)
        return result
      }

    override val actionId: Int
      get() = R.id.action_sosMessageThread_to_sosMessageThread
  }

  companion object {
    /**
     * Defaults match the data class, so actionToMessageDetails() with no arguments yields a
     * deletable, non-emergency action with null uuid and model.
     */
    fun actionToMessageDetails(
      uuid: String? = null,
      model: MessageDetailsModel? = null,
      isEmergencyMessage: Boolean = false,
      isDeletable: Boolean = true,
      resumeAfterForward: Boolean = false
    ): NavDirections = ActionSosMessageThreadToMessageDetails(uuid, model, isEmergencyMessage,
        isDeletable, resumeAfterForward)

    /**
     * Unlike the SOS screen's factory, isHistory has no default here and must be given.
     */
    fun actionToSosMessageThread(deviceUnitId: Long, isHistory: Boolean):
        NavDirections = ActionSosMessageThreadToSosMessageThread(deviceUnitId, isHistory)
  }
}
