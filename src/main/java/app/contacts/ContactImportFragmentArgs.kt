/*
 * Reads the contact import screen's navigation arguments from a Bundle: fromBundle requires a
 * non-null ContactItemModel under the key "importedModel" and wraps it in this data class,
 * throwing otherwise.
 */
package app.contacts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.messages.models.ContactItemModel

data class ContactImportFragmentArgs(
  val importedModel: ContactItemModel
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ContactImportFragmentArgs {
      // The class loader is set before any read so that a parcelled ContactItemModel can be
      // unmarshalled with this module's classes.
      bundle.setClassLoader(ContactImportFragmentArgs::class.java.classLoader)
      val __importedModel : ContactItemModel?
      if (bundle.containsKey("importedModel")) {
        // The type check depends only on ContactItemModel's class, so if it fails, every call
        // throws, even when the key is present.
        if (Parcelable::class.java.isAssignableFrom(ContactItemModel::class.java) ||
            Serializable::class.java.isAssignableFrom(ContactItemModel::class.java)) {
          __importedModel = bundle.get("importedModel") as ContactItemModel?
        } else {
          throw UnsupportedOperationException(ContactItemModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__importedModel == null) {
          throw IllegalArgumentException("Argument \"importedModel\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"importedModel\" is missing and does not have an android:defaultValue")
      }
      return ContactImportFragmentArgs(__importedModel)
    }
  }
}
