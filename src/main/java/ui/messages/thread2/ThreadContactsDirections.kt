/*
 * Builds navigation directions out of the thread contacts screen. The Factory methods return
 * NavDirections whose action ID picks the destination and whose argument Bundle carries the
 * values, built fresh on each read of arguments. Both actions are data classes, so two directions
 * with equal values compare equal.
 */
package ui.messages.thread2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.ui4.MessageRecipientsDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.messages.models.ContactItemModel

/**
 * Directions for the Contacts in Thread screen
 */
class ThreadContactsDirections {

    /**
     * toThread returns the directions built by
     * MessageRecipientsDirections.actionGlobalMessageRecipients instead of an action defined for
     * this screen.
     */
    companion object Factory {
        fun toThread(threadUuid: String): NavDirections =
            MessageRecipientsDirections.actionGlobalMessageRecipients(threadUuid)

        fun toContactDetails(
            contactUuid: String? = null,
            importedModel: ContactItemModel? = null,
            fromThread: String? = null
        ): NavDirections =
            ActionThreadContactsToContactDetails(
                contactUuid,
                importedModel,
                fromThread
            )

        /**
         * Called with no arguments, this yields pickAddress false and both other arguments null.
         */
        fun toExploreContacts(
            pickAddress: Boolean = false,
            addToExploreContact: ContactItemModel? = null,
            fromThread: String? = null
        ): NavDirections =
            ActionThreadContactsToExploreContacts(
                pickAddress,
                addToExploreContact,
                fromThread
            )
    }

    data class ActionThreadContactsToContactDetails(
        val contactUuid: String? = null,
        val importedModel: ContactItemModel? = null,
        val fromThread: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_threadContacts_to_contactDetails

        /**
         * The cast warning is suppressed because each cast runs only after the matching class
         * check has passed.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val __result = Bundle()
            __result.putString("contactUuid", this.contactUuid)
            // The model goes in as a Parcelable if ContactItemModel implements Parcelable,
            // otherwise as a Serializable if it implements that. If it implements neither, the
            // importedModel key is left out, and a null model is still stored under the key.
            if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                __result.putParcelable("importedModel", this.importedModel as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                __result.putSerializable("importedModel", this.importedModel as Serializable?)
            }
            // fromThread is stored even when null, so the key is always present.
            __result.putString("fromThread", this.fromThread)
            return __result
        }
    }

    data class ActionThreadContactsToExploreContacts(
        val pickAddress: Boolean = false,
        val addToExploreContact: ContactItemModel? = null,
        val fromThread: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_threadContacts_to_exploreContacts

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val __result = Bundle()
            // pickAddress is always stored, defaulting to false.
            __result.putBoolean("pickAddress", this.pickAddress)
            // This applies the same type check as the contact-details action, here to
            // addToExploreContact.
            if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                __result.putParcelable("addToExploreContact",
                    this.addToExploreContact as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                __result.putSerializable("addToExploreContact",
                    this.addToExploreContact as Serializable?)
            }
            __result.putString("fromThread", this.fromThread)
            return __result
        }
    }
}
