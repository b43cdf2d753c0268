/*
 * Builds the navigation request from the activities list to an activity summary. The companion
 * function wraps a uuid in a NavDirections whose Bundle carries it under the key activityUuid, and
 * whose action id selects the destination.
 */
package app.activitysummary

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class ActivitiesFragmentDirections private constructor() {
    data class ActionActivitiesFragmentToActivitySummaryFragment(
        val activityUuid: String,
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("activityUuid", this.activityUuid)
                return result
            }

        override val actionId: Int
            get() = R.id.action_activitiesFragment_to_activitySummaryFragment
    }

    companion object {
        fun actionToActivitySummary(activityUuid: String): NavDirections = ActionActivitiesFragmentToActivitySummaryFragment(activityUuid)
    }
}
