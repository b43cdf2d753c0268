/*
 * Describes the two navigation actions out of the contacts screen. Each action pairs a resource
 * action id with an argument Bundle that is built fresh on every read of arguments. The companion
 * factory functions create these actions and return the plain NavDirections type, and the private
 * constructor keeps the outer class from being instantiated. The details action writes the same
 * three keys that ExploreContactDetailsFragmentArgs.fromBundle reads back.
 */
package app.contacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.messages.models.ContactItemModel

class ExploreContactsDirections private constructor() {
    data class ActionExploreContactsToContactDetails(
        val contactUuid: String? = null,
        val importedModel: ContactItemModel? = null,
        val fromThread: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_exploreContacts_to_contactDetails

        /**
         * A null contactUuid or fromThread is still written as a key holding null, so the reading
         * side sees the key present and gets null.
         */
        override val arguments: Bundle get() =
            Bundle().apply {
                putString("contactUuid", contactUuid)
                // Parcelable is checked before Serializable. If ContactItemModel is neither, the
                // details action leaves out the importedModel key, while the import action below
                // throws.
                if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    putParcelable("importedModel", importedModel)
                } else if (Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    putSerializable("importedModel", importedModel as Serializable?)
                }
                putString("fromThread", fromThread)
            }
    }

    data class ActionExploreContactsToExploreContactImport(
        val importedModel: ContactItemModel
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_exploreContacts_to_exploreContactImport

        override val arguments: Bundle get() =
            Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    putParcelable("importedModel", importedModel)
                } else if (Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    putSerializable("importedModel", importedModel as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        ContactItemModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an" +
                            " Enum."
                    )
                }
            }
    }

    companion object {
        /**
         * The defaults let a caller pass only the fields it has, for example just a contactUuid,
         * leaving the other two keys null.
         */
        fun actionExploreContactsToContactDetails(
            contactUuid: String? = null,
            importedModel: ContactItemModel? = null,
            fromThread: String? = null
        ): NavDirections =
            ActionExploreContactsToContactDetails(
                contactUuid,
                importedModel,
                fromThread
            )

        fun actionExploreContactsToExploreContactImport(importedModel: ContactItemModel):
            NavDirections =
            ActionExploreContactsToExploreContactImport(importedModel)
    }
}
