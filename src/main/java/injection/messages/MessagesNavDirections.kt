/*
 * Builds navigation actions away from the new-message screen. The companion factory methods fill
 * in defaults and return one of two data-class directions. Each direction pairs a fixed action ID
 * with a bundle of its fields under string keys, and the destination must read them back by the
 * same names.
 */
package injection.messages

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.messages.models.ContactItemModel

internal class MessagesNavDirections private constructor() {
    companion object {
        fun actionToMessageThread(messageThread: String, deviceUnitId: Long, hideMessageEntry: Boolean = false): NavDirections = ActionNewMessageToMessageThread(messageThread, deviceUnitId, hideMessageEntry)

        fun actionToExploreContacts(pickAddress: Boolean = false, addToExploreContact: ContactItemModel?=null, fromThread: String?=null): NavDirections = ActionNewMessageToExploreContacts(pickAddress, addToExploreContact, fromThread)
    }

    data class ActionNewMessageToMessageThread(val messageThread: String, val deviceUnitId: Long, val hideMessageEntry: Boolean) : NavDirections {
        override val actionId: Int = R.id.action_newMessage_to_messageThread

        /**
         * Builds a fresh Bundle on every read, so changes to a returned bundle do not carry over
         * to the next one.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("messageThread", messageThread)
            putLong("deviceUnitId", deviceUnitId)
            putBoolean("hideMessageEntry", hideMessageEntry)
        }
    }

    data class ActionNewMessageToExploreContacts(val pickAddress: Boolean = false, val addToExploreContact: ContactItemModel?=null, val fromThread: String?=null) : NavDirections {
        override val actionId: Int = R.id.action_newMessage_to_exploreContacts

        override val arguments: Bundle get() = Bundle().apply {
            putBoolean("pickAddress", pickAddress)
            // Stores the contact with whichever bundle type the model class implements, checking
            // Parcelable first. If it implements neither, the key is left out; a null contact is
            // stored as a null value.
            when {
                Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java) ->
                    putParcelable("addToExploreContact", addToExploreContact as? Parcelable ?: null)
                Serializable::class.java.isAssignableFrom(ContactItemModel::class.java) ->
                    putSerializable("addToExploreContact", addToExploreContact as Serializable?)
            }
            putString("fromThread", fromThread)
        }
    }
}
