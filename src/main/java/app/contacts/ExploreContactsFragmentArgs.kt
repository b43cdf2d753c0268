/*
 * Carries the navigation arguments for the contacts screen and round-trips them through a Bundle.
 * toBundle writes each property under a key named after it. fromBundle reads the same keys back
 * and falls back to the constructor defaults when a key is absent.
 */
package app.contacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class ExploreContactsFragmentArgs(
    val pickAddress: Boolean = false,
    val addToExploreContact: ui.messages.models.ContactItemModel? = null,
    val fromThread: String? = null,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("pickAddress", pickAddress)
        // The contact is stored as a Parcelable or, failing that, as a Serializable, depending on
        // which interface the model class implements. If it implements neither, the key is not
        // written.
        if (Parcelable::class.java.isAssignableFrom(ui.messages.models.ContactItemModel::class.java)) {
            putParcelable("addToExploreContact", this@ExploreContactsFragmentArgs.addToExploreContact as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ui.messages.models.ContactItemModel::class.java)) {
            putSerializable("addToExploreContact", this@ExploreContactsFragmentArgs.addToExploreContact as Serializable?)
        }
        putString("fromThread", fromThread)
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ExploreContactsFragmentArgs {
            // Lets the bundle unmarshal the stored contact model with this class's loader.
            bundle.classLoader = ExploreContactsFragmentArgs::class.java.classLoader
            return ExploreContactsFragmentArgs(
                pickAddress = if (bundle.containsKey("pickAddress")) {
                    bundle.getBoolean("pickAddress")
                } else {
                    false
                },
                addToExploreContact = if (bundle.containsKey("addToExploreContact")) {
                    // A present key whose model class is neither Parcelable nor Serializable
                    // raises an exception instead of being read.
                    if (Parcelable::class.java.isAssignableFrom(ui.messages.models.ContactItemModel::class.java) ||
                        Serializable::class.java.isAssignableFrom(ui.messages.models.ContactItemModel::class.java)
                    ) {
                        bundle.get("addToExploreContact") as ui.messages.models.ContactItemModel?
                    } else {
                        throw UnsupportedOperationException(
                            ui.messages.models.ContactItemModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.",
                        )
                    }
                } else {
                    null
                },
                fromThread = if (bundle.containsKey("fromThread")) {
                    bundle.getString("fromThread")
                } else {
                    null
                },
            )
        }
    }
}
