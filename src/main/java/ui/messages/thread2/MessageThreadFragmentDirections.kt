/*
 * Builds the navigation actions that leave the message thread screen. Each action pairs a fixed
 * destination id from R with a Bundle of its arguments. The companion factories return these
 * actions typed as NavDirections, so callers pass them straight to navigation.
 */
package ui.messages.thread2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.messages.details.MessageDetailsModel

class MessageThreadFragmentDirections {

    data class ActionThreadToThreadContacts(

        val threadUuid: String
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_thread_to_threadContacts

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read of arguments, so changing one returned
                // bundle does not affect later ones.
                val bundle = Bundle()
                bundle.putString("threadUuid", this.threadUuid)
                return bundle
            }
    }

    /**
     * Every argument has a default, so a call with none sends a null uuid and a null model,
     * isDeletable true, and both other flags false.
     */
    data class ActionMessageThreadToMessageDetails(
            val uuid: String? = null,
            val model: MessageDetailsModel? = null,
            val isEmergencyMessage: Boolean = false,
            val isDeletable: Boolean = true,
            val resumeAfterForward: Boolean = false
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_messageThread_to_messageDetails

        override val arguments: Bundle
            get() {
                val bundle = Bundle()
                // A null uuid is still written, as a null entry under its key.
                bundle.putString("uuid", this.uuid)
                // The check runs on MessageDetailsModel's class, not on the instance. A null model
                // is therefore still written under "model" when the class is Parcelable or
                // Serializable, and Parcelable wins if it is both. If the class is neither, no
                // "model" key is written at all.
                if (Parcelable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
                    bundle.putParcelable("model", this.model as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
                    bundle.putSerializable("model", this.model as Serializable?)
                }
                bundle.putBoolean("isEmergencyMessage", this.isEmergencyMessage)
                bundle.putBoolean("isDeletable", this.isDeletable)
                bundle.putBoolean("resumeAfterForward", this.resumeAfterForward)
                return bundle
            }
    }

    companion object {

        fun actionThreadToThreadContacts(
                threadUuid: String
        ): NavDirections = ActionThreadToThreadContacts(threadUuid)

        fun actionMessageThreadToMessageDetails(
            uuid: String? = null,
            model: MessageDetailsModel? = null,
            isEmergencyMessage: Boolean = false,
            isDeletable: Boolean = true,
            resumeAfterForward: Boolean = false
        ): NavDirections = ActionMessageThreadToMessageDetails(
                uuid = uuid,
                model = model,
                isEmergencyMessage = isEmergencyMessage,
                isDeletable = isDeletable,
                resumeAfterForward = resumeAfterForward
        )
    }
}
