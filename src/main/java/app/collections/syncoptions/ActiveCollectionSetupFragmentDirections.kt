package app.collections.syncoptions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

/**
 * Where the active collection setup goes once it is done: a fitness device's sync help, or the device's info (its
 * collections); the setup's collection id is the device's unit id, its collection name the name that the help shows.
 */
class ActiveCollectionSetupFragmentDirections private constructor() {
    private data class ActionSyncOptionsToCollection(val unitId: String, val deviceName: String) : NavDirections {
        override val actionId: Int = R.id.action_syncOptions_to_collection
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("unitId", unitId)
                putString("deviceName", deviceName)
            }
    }

    private data class ActionSyncOptionsToCollectionDetail(val unitId: String) : NavDirections {
        override val actionId: Int = R.id.action_syncOptions_to_collectionDetail
        override val arguments: Bundle
            get() = Bundle().apply { putString("unitId", unitId) }
    }

    companion object {
        fun actionSyncOptionsToCollection(unitId: String, deviceName: String): NavDirections =
            ActionSyncOptionsToCollection(unitId, deviceName)

        fun actionSyncOptionsToCollectionDetail(unitId: String): NavDirections =
            ActionSyncOptionsToCollectionDetail(unitId)
    }
}
