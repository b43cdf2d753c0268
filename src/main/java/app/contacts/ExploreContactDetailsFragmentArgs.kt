/*
 * Rebuilds the contact-details navigation arguments from a Bundle, reading each of the three keys
 * independently. A missing key yields null for that field, so an empty bundle gives arguments that
 * are all null.
 */
package app.contacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.messages.models.ContactItemModel

data class ExploreContactDetailsFragmentArgs(
    val contactUuid: String? = null,
    val importedModel: ContactItemModel? = null,
    val fromThread: String? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExploreContactDetailsFragmentArgs {
            // Setting the class loader first lets the bundle unpack the ContactItemModel class
            // when it is read below.
            bundle.classLoader = ExploreContactDetailsFragmentArgs::class.java.classLoader
            val __contactUuid : String?
            if (bundle.containsKey("contactUuid")) {
                __contactUuid = bundle.getString("contactUuid")
            } else {
                __contactUuid = null
            }
            val __importedModel : ContactItemModel?
            if (bundle.containsKey("importedModel")) {
                // The model is read only if its class is Parcelable or Serializable. Otherwise a
                // present key throws UnsupportedOperationException instead of returning null. A
                // stored value of some other type fails the cast.
                if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
                    __importedModel =
                        bundle.get("importedModel") as ContactItemModel?
                } else {
                    throw UnsupportedOperationException(
                        ContactItemModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an" +
                            " Enum."
                    )
                }
            } else {
                __importedModel = null
            }
            val __fromThread : String?
            if (bundle.containsKey("fromThread")) {
                __fromThread = bundle.getString("fromThread")
            } else {
                __fromThread = null
            }
            return ExploreContactDetailsFragmentArgs(__contactUuid, __importedModel,
                    __fromThread)
        }
    }
}
