/*
 * Reads the create/edit collection screen's arguments back out of a Bundle, checking the keys in
 * order and throwing on the first failure. actionType and collectionUuid must be present, while
 * collectionName and itemUuid default to "" when absent. The keys match those the
 * add-to-collections direction writes, so a Bundle built by that action supplies all four.
 */
package app.collections.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.compose.saved.collections.ActionType

data class CreateEditCollectionFragmentArgs(
    val actionType: ActionType,
    val collectionUuid: String?,
    val collectionName: String? = "",
    val itemUuid: String = ""
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateEditCollectionFragmentArgs {
            bundle.classLoader = CreateEditCollectionFragmentArgs::class.java.classLoader
            val __actionType: ActionType
            if (bundle.containsKey("actionType")) {
                // The type check runs before the read, so an ActionType that is neither Parcelable
                // nor Serializable fails with UnsupportedOperationException, as on the writing
                // side.
                if (Parcelable::class.java.isAssignableFrom(ActionType::class.java) ||
                    Serializable::class.java.isAssignableFrom(ActionType::class.java)
                ) {
                    // bundle.get returns an untyped value, and the cast lets null through so it
                    // can be rejected. A key holding null therefore fails like a missing key, only
                    // with a different message.
                    __actionType =
                        bundle.get("actionType") as ActionType? ?: throw IllegalArgumentException(
                            "Argument \"actionType\" is marked as non-null but was passed a null value."
                        )
                } else {
                    throw UnsupportedOperationException(
                        ActionType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"actionType\" is missing and does not have an android:defaultValue")
            }
            val __collectionUuid: String?
            if (bundle.containsKey("collectionUuid")) {
                // Because collectionUuid is nullable, a present key holding null is accepted; only
                // a missing key is an error, so a sender must put the key even when it has no
                // value.
                __collectionUuid = bundle.getString("collectionUuid")
            } else {
                throw IllegalArgumentException("Required argument \"collectionUuid\" is missing and does not have an android:defaultValue")
            }
            val __collectionName: String?
            if (bundle.containsKey("collectionName")) {
                __collectionName = bundle.getString("collectionName")
            } else {
                __collectionName = ""
            }
            val __itemUuid: String
            if (bundle.containsKey("itemUuid")) {
                __itemUuid =
                    bundle.getString("itemUuid") ?: throw IllegalArgumentException(
                        "Argument \"itemUuid\" is marked as non-null but was passed a null value."
                    )
            } else {
                __itemUuid = ""
            }
            return CreateEditCollectionFragmentArgs(__actionType, __collectionUuid, __collectionName, __itemUuid)
        }
    }
}
