package app.collections.syncoptions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

/**
 * Where the active collection setup goes once it is done: the collection (its id and name), or the collection's
 * detail (its id).
 */
class ActiveCollectionSetupFragmentDirections private constructor() {
    private data class ActionSyncOptionsToCollection(val collectionId: String, val collectionName: String) : NavDirections {
        override val actionId: Int = R.id.action_syncOptions_to_collection
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("collectionId", collectionId)
                putString("collectionName", collectionName)
            }
    }

    private data class ActionSyncOptionsToCollectionDetail(val collectionId: String) : NavDirections {
        override val actionId: Int = R.id.action_syncOptions_to_collectionDetail
        override val arguments: Bundle
            get() = Bundle().apply { putString("collectionId", collectionId) }
    }

    companion object {
        fun actionSyncOptionsToCollection(collectionId: String, collectionName: String): NavDirections =
            ActionSyncOptionsToCollection(collectionId, collectionName)

        fun actionSyncOptionsToCollectionDetail(collectionId: String): NavDirections =
            ActionSyncOptionsToCollectionDetail(collectionId)
    }
}
