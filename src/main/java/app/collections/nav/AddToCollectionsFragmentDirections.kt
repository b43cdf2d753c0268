/*
 * Builds the navigation action from the add-to-collections screen to the create/edit collection
 * screen. The companion factory wraps four values in a NavDirections whose actionId names the
 * destination route. Its arguments getter packs those values into a fresh Bundle on each read,
 * under the same keys that CreateEditCollectionFragmentArgs.fromBundle reads back.
 */
package app.collections.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.compose.saved.collections.ActionType

class AddToCollectionsFragmentDirections private constructor() {

    data class ActionAddToCollectionsFragmentToCreateEditCollectionFragment(
        val actionType: ActionType,
        val collectionUuid: String?,
        val collectionName: String?,
        val itemUuid: String
    ) : NavDirections {

        override
        val actionId: Int
            get() = R.id.action_addToCollectionsFragment_to_createEditCollectionFragment


        override
        val arguments: Bundle
            get() {
                val result = Bundle()
                // ActionType is stored as a Parcelable if it implements that interface, and as a
                // Serializable otherwise; an enum is Serializable, so an enum would take the
                // second branch.
                if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
                    result.putParcelable("actionType", actionType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
                    result.putSerializable("actionType", actionType as Serializable)
                } else {
                    throw UnsupportedOperationException(ActionType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null collectionUuid or collectionName is stored as a null value, so the key
                // still exists and the receiver's containsKey check passes.
                result.putString("collectionUuid", this.collectionUuid)
                result.putString("collectionName", this.collectionName)
                result.putString("itemUuid", this.itemUuid)
                return result
            }
    }

    companion object {

        fun actionAddToCollectionsFragmentToCreateEditCollectionFragment(
            actionType: ActionType,
            collectionUuid: String?,
            collectionName: String?,
            itemUuid: String
        ): NavDirections =
            ActionAddToCollectionsFragmentToCreateEditCollectionFragment(actionType, collectionUuid, collectionName, itemUuid)
    }
}
