/*
 * Builds the list shown by the activity filter sheet from the DAO's line summaries and holds the
 * currently selected activity type. Each emission of getLineSummaries is regrouped by resolved
 * activity into one item per activity with summed counts and icon data, headed by an
 * all-activities item carrying the total. The selection lives in a state flow that starts at
 * AllActivityTypes. The UI reads it through getSelectedActivityType and changes it only through
 * setSelectedActivityType.
 */
package ui.compose.saved.activities

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import com.garmin.explore.assets.Activity
import app.activitysummary.ActivityType2
import app.activitysummary.ActivityTypeItem
import app.settings3.ActivityAssetMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import app.library.entity.ActivityTypeData
import app.library.entity.LineDao
import activities.ActivityStringResources
import app.ui.support.SupportedActivityTypes
import app.ui.toActivityType

class ActivityTypeFilterViewModel(
        private val lineDao: LineDao,
        private val activityStringResources: ActivityStringResources,
        private val resources: Resources
) : ViewModel() {

    private val selectedActivityTypeState = MutableStateFlow<ActivityType2>(ActivityType2.AllActivityTypes)

    /**
     * Recomputed on each DAO emission. Summaries whose sport and sub-sport resolve to no activity
     * are grouped under GENERIC. Example: counts 3 and 2 resolving to one activity and 4 resolving
     * to none give All(9), that activity (5) and GENERIC (4). Groups keep the order in which their
     * first summary appears.
     */
    fun getActivitiesTypes(): Flow<List<ActivityTypeItem>> = lineDao.getLineSummaries().map { lineSummaries ->
        val activityCount = lineSummaries.sumOf { it.numOfActivities }
        val activityTypeItems = lineSummaries.groupBy { summary ->
            Activity.findBySportAndSubSport(summary.sport, summary.subSport) ?: Activity.GENERIC
        }.map { lineSummariesItem ->
            val activity = lineSummariesItem.key
            val activityName = activityStringResources.getLabel(activity)
            val numberOfActivities = lineSummariesItem.value.sumOf(ActivityTypeData::numOfActivities)
            // True when the activity's icon color resource is among the supported types' colors.
            // The same flag selects the default-asset icon variant and is stored in the item.
            val activityTintsContainsColor = SupportedActivityTypes.of(resources).contains(activity.toActivityType().getIconColorRes())
            val activityIconForDefaultAsset = ActivityAssetMapper.iconForDefaultAsset(activity, activityTintsContainsColor)
            val activityIconTint = activity.toActivityType().getIconColorRes()
            ActivityTypeItem.ConcreteActivityTypeItem(activityName, activityIconForDefaultAsset, activityTintsContainsColor, numberOfActivities, activityIconTint)
        }
        // The all-activities item always comes first, and its total includes the summaries grouped
        // under GENERIC.
        listOf(ActivityTypeItem.AllActivities(activityCount)) + activityTypeItems
    }

    /**
     * Exposed read-only, so the selection can change only through setSelectedActivityType.
     */
    fun getSelectedActivityType(): Flow<ActivityType2> = selectedActivityTypeState.asStateFlow()

    fun setSelectedActivityType(selectedActivityType: ActivityType2) {
        // A state flow does not re-emit a value equal to the current one, so choosing the same
        // type again causes no new emission.
        selectedActivityTypeState.value = selectedActivityType
    }
}
