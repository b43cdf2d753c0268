/*
 * Builds the navigation action from the contact import screen to contact details, carrying an
 * optional contact uuid, imported model and thread value as Bundle arguments.
 */
package app.contacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.messages.models.ContactItemModel

class ContactImportDirections private constructor() {
    private data class ActionExploreContactImportToContactDetails(
        val contactUuid: String? = null,
        val importedModel: ContactItemModel? = null,
        val fromThread: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_exploreContactImport_to_contactDetails

        override val arguments: Bundle get() =
            Bundle().apply {
                putString("contactUuid", contactUuid)
                // This check picks how the model is stored: as a Parcelable if ContactItemModel
                // implements it, otherwise as Serializable; if it is neither, the importedModel
                // key is left out.
                if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    putParcelable("importedModel", importedModel)
                } else if (Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    putSerializable("importedModel", importedModel as Serializable?)
                }
                putString("fromThread", fromThread)
            }
    }

    companion object {
        /**
         * All arguments default to null, and null values are still written under their keys.
         */
        fun actionToContactDetails(
            contactUuid: String? = null,
            importedModel: ContactItemModel? = null,
            fromThread: String? = null,
        ): NavDirections = ActionExploreContactImportToContactDetails(contactUuid, importedModel, fromThread)
    }
}
