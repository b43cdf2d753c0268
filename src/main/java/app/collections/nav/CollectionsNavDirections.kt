package app.collections.nav

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import ui.compose.saved.collections.ActionType

/**
 * Directions out of the collections screen. Its destination has no actions of its own, so each
 * direction names its target destination; arguments left out take the graph's defaults.
 */
object CollectionsNavDirections {

    fun actionFor(actionType: ActionType, collectionUuid: String?): NavDirections =
        ToCreateEditCollection(actionType, collectionUuid)

    fun detailsFor(collectionUuid: String): NavDirections = ToCollectionDetails(collectionUuid)

    data class ToCreateEditCollection(val actionType: ActionType, val collectionUuid: String?) : NavDirections {
        override val actionId: Int
            get() = R.id.createEditCollectionFragment
        override val arguments: Bundle
            get() = Bundle().apply {
                // ActionType is an enum, so it travels as Serializable.
                putSerializable("actionType", actionType)
                putString("collectionUuid", collectionUuid)
            }
    }

    data class ToCollectionDetails(val collectionUuid: String) : NavDirections {
        override val actionId: Int
            get() = R.id.collectionDetailsFragment
        override val arguments: Bundle
            get() = Bundle().apply { putString("collectionUuid", collectionUuid) }
    }
}
