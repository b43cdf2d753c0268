/*
 * Builds the Activities tab state by loading activity lines from the DAO, pairing each line with
 * its statistics from the manager and mapping the pair to an ActivityItemModel. A map snapshot is
 * then added to each item. The resulting list is combined with the stored sort preference and a
 * map of title overrides into a StateFlow that starts eagerly in viewModelScope. The same combine
 * step publishes the item count through activityCountFlow. The sourceType chooses whether the DAO
 * query is capped or returns every activity line.
 */
package ui.compose.saved.activities

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activitysummary.ActivityItemModel
import app.activitysummary.ActivitiesUiState
import app.ui.MeasuredValue
import app.ui.getDateRange
import app.ui.toActivityType
import app.library.entity.LineDao
import app.library.entity.LineEntity
import app.talberen.TalbeRen
import app.collections2.toGeoBounds
import app.collections2.toGeoPointPrimary
import app.settings2.AppPreferences
import app.units.UnitPreferences
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import display.assets.LineColorResources
import geo3.GeoUtils
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxSingle
import location.ExploreLocationManager
import java.util.UUID
import activities.ActivityStringResources
import app.settings3.ActivityAssetMapper
import app.ui.support.SupportedActivityTypes
import measure.Distance
import ui.collection.library.TalbeRenManager
import ui.compose.util.SavedTabHelper
import ui.compose.util.SortPreference
import ui.stringformat.DateFormatter

/**
 * ViewModel for the Activities tab.
 *
 * The [sourceType] determines which activities are loaded.
 *
 * @param resources Android resources for string formatting
 * @param lineDao DAO for activity data
 * @param talbeRenManager Manager for line statistics
 * @param dateFormatter Formatter for dates
 * @param unitsSettingsRepository Repository for unit preferences
 * @param activityStringResources Resolver for activity-specific string resources
 * @param settingsRepository Repository for app settings
 * @param sourceType Source type that determines activity loading behavior
 * @param locationManager Source of the last known location
 * @param savedTabHelper Helper for stat rows and map snapshots
 */
class ActivitiesViewModel(
    private val resources: Resources,
    private val lineDao: LineDao,
    private val talbeRenManager: TalbeRenManager,
    private val dateFormatter: DateFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val activityStringResources: ActivityStringResources,
    private val settingsRepository: AppPreferences,
    private val sourceType: SourceType,
    private val locationManager: ExploreLocationManager,
    private val savedTabHelper: SavedTabHelper
) : ViewModel() {
    /** Emits the count of loaded activities, null until the first list is loaded. */
    private val _activityCountFlow = MutableStateFlow<Int?>(null)
    val activityCountFlow: Flow<Int?> = _activityCountFlow.asStateFlow()

    /**
     * Maps an item uuid to a title that replaces its mapPickTitle. It starts empty so that
     * combine, which waits for every source to emit once, is not held back by this source.
     */
    private val _lineNamesFlow = MutableStateFlow<Map<UUID, String>>(emptyMap())

    /**
     * Flow of current UI state (activities list + sort option).
     *
     * Combines activities list with sort preference, ensuring sorting is always applied.
     */
    val activitiesState: StateFlow<ActivitiesUiState> = combine(
        buildItemsFlow(),
        sortPreferenceFlow(),
        _lineNamesFlow,
    ) { items, sortPref, lineNames ->
        val filteredItems = items.map {
            // An item with no entry in the override map keeps the title taken from its statistics.
            it.copy(mapPickTitle = lineNames[it.uuid] ?: it.mapPickTitle)
        }
        // The count is taken before sorting, and it is written inside the IO-dispatched combine,
        // so it changes on every emission, including a change of sort option alone.
        _activityCountFlow.value = filteredItems.size
        // Until the first combined emission, the initial value below uses the stored sort
        // preference, so the sort option shows correctly before any item has loaded.
        ActivitiesUiState(
            activities = sortActivities(filteredItems, sortPref),
            sortOption = sortPref
        )
    }.flowOn(Dispatchers.IO).stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ActivitiesUiState(
            emptyList(),
            settingsRepository.getActivitiesSortPreference()
        )
    )

    companion object {
        // Caps the DAO query only when sourceType is MainSavedTab.
        private const val MAX_ACTIVITIES = 8
    }

    /**
     * A sort option matched by none of these branches keeps the order in which the DAO returned
     * the lines.
     */
    private fun sortActivities(
        activities: List<ActivityItemModel>,
        sortOption: SortPreference
    ): List<ActivityItemModel> = when (sortOption) {
            SortPreference.DateCreated -> activities.sortedWith(DateCreatedComparator())
            SortPreference.Distance -> activities.sortedWith(DistanceComparator())
            SortPreference.ActivityType -> activities.sortedWith(ActivityTypeComparator())
            else -> activities
        }

    private fun toActivityItem(line: LineEntity, talbeRen: TalbeRen?): ActivityItemModel {
        // A missing colour index, or one that findByRawIndex cannot resolve, falls back to
        // LineColor.DEFAULT.
        val lineColor = line.colorIndex
            ?.let { LineColor.findByRawIndex(it) }
            ?: LineColor.DEFAULT
        val activityInfo = Activity.findBySportAndSubSport(line.sport, line.subSport) ?: Activity.DEFAULT
        val activityType = activityInfo.toActivityType()
        val distanceSystem = unitsSettingsRepository.distanceSystemPreference.get()
        // The distance is 0 m while the line's statistics are not yet loaded.
        val distance = Distance.fromMeters((talbeRen?.distance?.toDouble() ?: 0.0) * 1.0)
        val lastKnownPoint = locationManager.lastKnownPoint
        val distanceToActivity: Distance? = getDateRange(
            lastKnownPoint,
            talbeRen?.toGeoPointPrimary() ?: GeoUtils.getEmpty()
        )
        // Converts metres to kilometres, so 2500 m becomes 2.5. A null distance becomes
        // Double.MAX_VALUE, which places that item after all others under the ascending Distance
        // sort.
        val distanceKm = distanceToActivity?.meters?.times(0.001) ?: Double.MAX_VALUE
        // The icon is drawn outlined only when its colour resource is in the supported set for
        // these resources.
        val isOutlined = SupportedActivityTypes.of(resources).contains(activityType.getIconColorRes())
        val iconRes = ActivityAssetMapper.iconForAsset(
            activity = activityInfo,
            outlined = isOutlined,
            assetType = line.assetType
        )
        // buildTalbeRenRows must return at least three rows for this destructuring.
        val (activityRow1, activityRow2, activityRow3) = with(savedTabHelper) { activityType.buildTalbeRenRows(talbeRen, distanceSystem, activityInfo) }
        // The title comes from the statistics, so it stays null until they arrive for this line.
        val lineName: String? = talbeRen?.lineName
        return ActivityItemModel(
            uuid = line.uuid,
            activityType = activityType,
            mapPickTitle = lineName,
            defaultLibraryFormattedTime = dateFormatter.formatDateWithYear(line.startDate ?: line.creationDate),
            activityTypeName = activityStringResources.getLabel(activityInfo),
            dateCreated = line.creationDate,
            formattedDate = dateFormatter.formatRelative(line.creationDate),
            distance = distance,
            distanceToActivity = distanceKm,
            formattedFirstValue = activityRow1.formatValueWithUnit(),
            formattedSecondValue = activityRow2.formatValueWithUnit(),
            formattedThirdValue = activityRow3.formatValueWithUnit(),
            iconRes = iconRes,
            outlined = isOutlined,
            iconTintColor = LineColorResources.colorValue(lineColor),
            mbr = talbeRen.toGeoBounds(),
            startPoint = talbeRen.toGeoPointPrimary()
        )
    }

    private fun buildItemsFlow(): Flow<List<ActivityItemModel>> {
        // The query is shared so that one DAO subscription feeds both the statistics chain and the
        // combineLatest step below.
        val linesFlowable: Flowable<List<LineEntity>> = if (sourceType == SourceType.MainSavedTab) {
            lineDao.getLinesFlowableLimited(LineType.ACTIVITY, MAX_ACTIVITIES)
        } else {
            lineDao.getLinesFlowable(LineType.ACTIVITY)
        }.share()

        // switchMap drops the statistics stream for an old list when a new list arrives. The inner
        // startWith lets items show with empty statistics at once. The outer startWith gives
        // combineLatest a value before the first list exists.
        val talbeRenFlowable = linesFlowable
            .switchMap { lines ->
                with(talbeRenManager) { viewModelScope.getTalbeRenFlow(lines) }
                    .asFlowable(viewModelScope.coroutineContext)
                    .startWith(emptyMap<UUID, TalbeRen>())
                    .subscribeOn(Schedulers.io())
            }
            .startWith(emptyMap<UUID, TalbeRen>())
            .share()

        // Update line names only when line stats are available
        val lineNamesFlowable = talbeRenFlowable
            .distinctUntilChanged()
            .filter { talbeRen -> talbeRen.isNotEmpty() }
            .switchMapSingle { talbeRen ->
                rxSingle {
                    // Runs only for non-empty statistics that differ from the previous ones.
                    // switchMapSingle discards an update still in flight when newer statistics
                    // arrive. The startWith(Unit) below keeps combineLatest from waiting for the
                    // first update to finish.
                    talbeRenManager.updateActivityLineNames(talbeRen.values.toList())
                }
            }
            .startWith(Unit)
            .subscribeOn(Schedulers.io())

        // Combine all three sources - triggers on lines changes, line stats changes and line name updates
        val rxFlowable = Flowable.combineLatest(linesFlowable, talbeRenFlowable, lineNamesFlowable) { lines, talbeRen, _ -> Pair(lines, talbeRen) }
            .map { (lineEntityList, talbeRenMap) ->
                lineEntityList.map { line -> toActivityItem(line, talbeRenMap[line.uuid]) }
            }

        // Each item receives the snapshot stored under its uuid. snapshotSize is that snapshot's
        // length, or null when there is none, and every new snapshot map rebuilds the whole list.
        return rxFlowable.asFlow().combine(savedTabHelper.getMapSnapshotsFlow()) { items, snapshots ->
            items.map { it.copy(snapshot = snapshots[it.uuid], snapshotSize = snapshots[it.uuid]?.length()) }
        }
    }

    private fun sortPreferenceFlow(): Flow<SortPreference> = settingsRepository.getActivitiesSortObservable().asFlow()

    /**
     * When the unit is not blank, the value and unit are formatted with the string template. When
     * the unit is blank, the raw value is returned alone.
     */
    private fun MeasuredValue.formatValueWithUnit(): String = if (unit.isNotBlank()) {
            resources.getString(R.string.value_and_measurement_unit, value, unit)
        } else {
            value
        }

    /**
     * Saves the sort preference.
     *
     * @param option The new sort preference to apply
     */
    fun setSortPreference(option: SortPreference) {
        // activitiesState sees the new option only through the observable returned by
        // getActivitiesSortObservable.
        settingsRepository.setActivitiesSortPreference(option)
    }

    private class ActivityTypeComparator : Comparator<ActivityItemModel> {
        /**
         * Orders items by activity label using compareValues, which puts null before any value.
         */
        override fun compare(a: ActivityItemModel, b: ActivityItemModel) = compareValues(a.activityTypeName, b.activityTypeName)
    }

    private class DistanceComparator : Comparator<ActivityItemModel> {
        /**
         * Ascending order puts the nearest activity first, and items with an unknown distance
         * (Double.MAX_VALUE) come last.
         */
        override fun compare(a: ActivityItemModel, b: ActivityItemModel) = compareValues(a.distanceToActivity, b.distanceToActivity)
    }

    private class DateCreatedComparator : Comparator<ActivityItemModel> {
        /**
         * The arguments are swapped so that the newest creation date sorts first.
         */
        override fun compare(a: ActivityItemModel, b: ActivityItemModel) = compareValues(b.dateCreated, a.dateCreated)
    }
}
