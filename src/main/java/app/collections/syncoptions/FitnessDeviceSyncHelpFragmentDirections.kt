package app.collections.syncoptions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

/**
 * Where the fitness device sync help's Done goes: the unit (its id as a string).
 */
class FitnessDeviceSyncHelpFragmentDirections private constructor() {
    private data class ActionLearnAboutSyncDoneToUnit(val unitId: String) : NavDirections {
        override val actionId: Int = R.id.action_learnAboutSyncDone_to_unit
        override val arguments: Bundle
            get() = Bundle().apply { putString("unitId", unitId) }
    }

    companion object {
        fun actionLearnAboutSyncDoneToUnit(unitId: String): NavDirections = ActionLearnAboutSyncDoneToUnit(unitId)
    }
}
