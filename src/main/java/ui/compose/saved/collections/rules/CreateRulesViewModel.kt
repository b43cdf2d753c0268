/*
 * Holds the editing state for a collection's rule set: at most one rule per CollectionRuleType,
 * the rules the collection started with, the library items matching the current rules, the paired
 * devices to pick from, and the month shown by a date picker. Stored rules arrive through
 * initializeCollectionRules and are replayed with applyRule into the per-type map and the
 * DateRangeProvider. After that, UI actions change the map through the toggle and update methods.
 * The done-button flow and saveIfChanged compare the map against the initial rules by content, not
 * UUID, and resolveRules puts the map back to the initial rules.
 */
package ui.compose.saved.collections.rules

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ui.devices.PairedDevice
import collectionrules.defaultRule
import collectionrules.itemType
import collectionrules.nonNullRules
import collectionrules.type
import com.garmin.explore.library.datastore.DbCoordinateSystem
import app.library.entity.CollectionRule
import daterange.DateRangeProvider
import daterange.toLocalDate
import app.ui.endOfDay
import app.ui.startOfDay
import app.devices2.DeviceListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import ui.compose.saved.library.LibraryItemModel
import ui.compose.util.CollectionRulesHelper
import device.unit.UnitId
import java.time.LocalDate
import java.time.YearMonth
import java.util.Date
import java.util.UUID

class CreateRulesViewModel(
    resources: Resources,
    private val collectionRulesHelper: CollectionRulesHelper,
    private val combinedExploreDeviceDatabaseRecordsManager: DeviceListRepository
) : ViewModel() {

    // Rule per type; a null value means the rule is not selected.
    private val rulesByTypeState = MutableStateFlow<Map<CollectionRuleType, CollectionRule?>>(
        CollectionRuleType.values().associateWith { null }
    )
    /**
     * Every type key is present from the start, so readers can index by any CollectionRuleType and
     * treat a null value as "off".
     */
    val rulesByTypeFlow: StateFlow<Map<CollectionRuleType, CollectionRule?>> = rulesByTypeState.asStateFlow()

    // Derived matching items for the current map rules
    private val matchingItemsState = MutableStateFlow<List<LibraryItemModel>>(emptyList())
    val matchingItemsFlow: StateFlow<List<LibraryItemModel>> = matchingItemsState.asStateFlow()

    // Initial rules of the collection
    private val initialRulesState = MutableStateFlow<List<CollectionRule>?>(null)
    /**
     * Stays null until the first emission reaches initializeCollectionRules; that null is what
     * lets only the first emission be taken as the baseline.
     */
    val initialRulesFlow: StateFlow<List<CollectionRule>?> = initialRulesState.asStateFlow()

    private val pairedDevicesState = MutableStateFlow<List<PairedDevice>>(emptyList())
    val pairedDevicesFlow: Flow<List<PairedDevice>> = pairedDevicesState.asStateFlow()

    /**
     * Keeps the picked start and end days between calls, so selectDate results depend on earlier
     * picks until clear() is called.
     */
    val dateRangeProvider = DateRangeProvider(resources)
    // Index of the selected month, initially the current month
    private val selectedMonthIndexState = MutableStateFlow(
        dateRangeProvider.months
            .indexOfFirst { it.yearMonth == YearMonth.now() }
            .takeIf { it >= 0 } ?: 0
    )
    /**
     * indexOfFirst gives -1 when the current month is not in the list, and takeIf turns that into
     * index 0.
     */
    val selectedMonthIndexFlow: StateFlow<Int> = selectedMonthIndexState

    /**
     * Returns true when the selection matches the initial rules by content. In that case
     * resolveRules also puts the initial rule objects back into the map and replays them into the
     * date range. When they differ, nothing is changed and false is returned.
     */
    fun saveIfChanged(): Boolean {
        val unchanged = areRulesEquivalent(
            initialRulesState.value ?: emptyList(),
            rulesByTypeState.value.values.nonNullRules().toList()
        )

        if (unchanged) {
            resolveRules()
        }
        return unchanged
    }

    fun nextMonth() {
        val currentIndex = selectedMonthIndexState.value
        // Stops at the last month, so repeated calls never move the index past the end of
        // dateRangeProvider.months.
        if (currentIndex < dateRangeProvider.months.size - 1) {
            selectedMonthIndexState.value = currentIndex + 1
        }
    }

    fun applyRule(rule: CollectionRule) {
        when (rule) {
            is CollectionRule.ItemTypes -> {
                // Each type is toggled against the rule already in the map, so applying a rule
                // whose types are already selected removes them again.
                rule.types.forEach { type ->
                    updateItemTypesStates(type.itemType)
                }
            }
            is CollectionRule.DateRange -> {
                // The start and end are fed through selectDate in that order, so the range
                // provider sees both days as two picks.
                selectDate(rule.startDate.toLocalDate())
                selectDate(rule.endDate.toLocalDate())
            }
            is CollectionRule.Location2 -> {}
            is CollectionRule.DeviceRule -> {
                rule.unitIds.forEach { item ->
                    updateSelectedDevices(item)
                }
            }
        }
    }

    /**
     * Each call builds a new combined flow. It emits true while the current non-null rules differ
     * in content from the initial ones. While the initial rules are still null, they count as an
     * empty list.
     */
    fun isDoneButtonEnabled(): Flow<Boolean> {
        return initialRulesFlow.combine(rulesByTypeFlow.map { it.values }) { initial, current ->
            val initialList = initial?.toList() ?: emptyList()
            val currentList = current.nonNullRules().toList()
            !areRulesEquivalent(initialList, currentList)
        }
    }

    /**
     * Selects the current month again, or the first month if the current one is not available.
     */
    fun  resetSelectedMonth() {
        val currentMonthIndex = dateRangeProvider.months.indexOfFirst { it.yearMonth == YearMonth.now() }
        selectedMonthIndexState.value = if (currentMonthIndex >= 0) currentMonthIndex else 0
    }

    fun resolveRules() {
        // Matching items are cleared first so the list does not show results for rules that are
        // about to be replaced.
        matchingItemsState.value = listOf()

        val initialRules = initialRulesState.value ?: emptyList()

        // The provider is cleared before rules are replayed, so the date rule's selectDate calls
        // start from an empty selection.
        dateRangeProvider.clear()

        if (initialRules.isEmpty()) {
            // No existing rules: clear every rule
            rulesByTypeState.value = rulesByTypeState.value.mapValues { (_, _) -> null }
        } else {
            // Rules exist: reconcile
            val newMap = rulesByTypeFlow.value.mapValues { (type, _) ->
                val matchingRule = initialRules.firstOrNull { it.type == type }

                when (type) {
                    CollectionRuleType.DATE -> {
                        applyRule(matchingRule ?: return@mapValues null)
                        matchingRule
                    }
                    CollectionRuleType.ITEM_TYPE -> {
                        applyRule(matchingRule ?: return@mapValues null)
                        matchingRule
                    }
                    CollectionRuleType.LOCATION -> {
                        applyRule(matchingRule ?: return@mapValues null)
                        matchingRule
                    }
                    CollectionRuleType.DEVICE -> {
                        applyRule(matchingRule ?: return@mapValues null)
                        matchingRule
                    }
                }
            }
            rulesByTypeState.value = newMap
        }
    }

    /**
     * Updates the date range states based on the selected start and end dates.
     */
    fun updateDateRangeStates(date: Date?, date1: Date?) {
        val map = rulesByTypeState.value.toMutableMap()
        // The cast requires the stored or default DATE rule to be a DateRange, otherwise it throws
        // ClassCastException.
        val current = (map[CollectionRuleType.DATE] ?: defaultRule(CollectionRuleType.DATE))
        val dr = current as CollectionRule.DateRange
        // A single date becomes a one-day range: picking a day gives startOfDay of that day to
        // endOfDay of the same day. With both dates, the range runs from the start of the first to
        // the end of the second. With a null first date, the map keeps its previous DATE value.
        if (date != null && date1 == null) {
            // Clamp new range to start-of-day and end-of-day
            val start = startOfDay(date)
            val end = endOfDay(date)
            map[CollectionRuleType.DATE] = dr.copy(startDate = start, endDate = end)
        } else if (date != null && date1 != null) {
            val start = startOfDay(date)
            val end = endOfDay(date1)
            map[CollectionRuleType.DATE] = dr.copy(startDate = start, endDate = end)
        }
        rulesByTypeState.value = map
    }

    /**
     * Updates the item types states based on the selected item type.
     */
    fun updateItemTypesStates(itemType: ItemType) {
        val map = rulesByTypeState.value.toMutableMap()
        val it = (map[CollectionRuleType.ITEM_TYPE] ?: defaultRule(CollectionRuleType.ITEM_TYPE)) as CollectionRule.ItemTypes
        // The updated rule gets a new UUID
        val list = it.types.toMutableList()
        // The rebuilt rule gets a fresh UUID on every toggle, unlike updateSelectedDevices, which
        // keeps the existing collectionUuid.
        val id = UUID.randomUUID()
        // Membership is checked on the object type, and if present the entry whose itemType equals
        // the argument is dropped; otherwise the object type is appended, and toSet removes any
        // duplicate.
        val newTypes = if (it.types.contains(itemType.getObjectType())) {
            list.filter {
                it.itemType != itemType
            }.toSet()
        }
        else list.plus(itemType.getObjectType()).toSet()
        map[CollectionRuleType.ITEM_TYPE] = CollectionRule.ItemTypes(
            id,
            newTypes
        )
        rulesByTypeState.value = map
    }

    /**
     * Toggles the selected rules.
     */
    fun toggleRule(rule: CollectionRuleType) {
        val newMap = rulesByTypeState.value.toMutableMap()

        // Turning a rule on inserts an empty placeholder for its type (no item types, no devices,
        // fixed dates or coordinates). removeEmptyRules later drops placeholders that were never
        // filled in.
        if (newMap[rule] == null) {
            // Add rule
            val newRule = when (rule) {
                CollectionRuleType.ITEM_TYPE -> CollectionRule.ItemTypes(UUID.randomUUID(), emptySet())
                CollectionRuleType.DATE -> CollectionRule.DateRange(UUID.randomUUID(), Date(0), Date(0))
                CollectionRuleType.LOCATION -> CollectionRule.Location2(UUID.randomUUID(), 0.0, 0.0, 0.0, 0.0, DbCoordinateSystem.GCJ02)
                CollectionRuleType.DEVICE -> CollectionRule.DeviceRule(UUID.randomUUID(), emptySet())
            }
            newMap[rule] = newRule
        } else {
            // Remove rule
            newMap[rule] = null

            // Reset the date selection
            if (rule == CollectionRuleType.DATE) {
                dateRangeProvider.clear()
                resetSelectedMonth()
            }
        }

        rulesByTypeState.value = newMap
    }

    /**
     * Toggles the given device in the device rule.
     */
    fun updateSelectedDevices(unitId: UnitId) {
        val newMap = rulesByTypeState.value.toMutableMap()
        val it = (newMap[CollectionRuleType.DEVICE] ?: defaultRule(CollectionRuleType.DEVICE)) as CollectionRule.DeviceRule
        val set = it.unitIds.toMutableSet()
        // Adds the unit if absent and removes it if present, so calling twice with the same UnitId
        // restores the earlier set.
        if (set.contains(unitId)) set.remove(unitId) else set.add(unitId)
        newMap[CollectionRuleType.DEVICE] = CollectionRule.DeviceRule(it.collectionUuid, set)
        rulesByTypeState.value = newMap
    }

    /**
     * Selects a date and updates the date range accordingly.
     */
    fun selectDate(newDate: LocalDate) {
        // The provider decides, from its stored picks, which start and end dates this new day
        // produces; either may be null and is handled by updateDateRangeStates.
        val (start, end) = dateRangeProvider.rangeFor(newDate)
        updateDateRangeStates(start, end)
    }

    /**
     * Checks if the rules are equivalent, ignoring UUIDs but considering the actual content.
     */
    fun areRulesEquivalent(initialRules: List<CollectionRule>, newRules: List<CollectionRule>): Boolean {
        // Filter out null rules from both lists
        val nonNullInitialRules = initialRules.nonNullRules()
        val nonNullNewRules = newRules.nonNullRules()

        // If both lists are empty (after excluding nulls), consider them equivalent
        if (nonNullInitialRules.isEmpty() && nonNullNewRules.isEmpty()) {
            // Both lists empty counts as equivalent, which also keeps reduce below from running on
            // an empty list.
            return true
        }

        // If sizes don't match, rules are not equivalent
        if (nonNullInitialRules.size != nonNullNewRules.size) {
            // After this check the lists have equal, non-zero size, so reduce always has at least
            // one element.
            return false
        }

        // Compare each rule's content instead of just its type
        return nonNullNewRules.map { newRule ->
            when (newRule) {
                is CollectionRule.ItemTypes -> {
                    nonNullInitialRules.any {
                        it is CollectionRule.ItemTypes && it.types == newRule.types
                    }
                }
                is CollectionRule.DeviceRule -> {
                    nonNullInitialRules.any {
                        it is CollectionRule.DeviceRule && it.unitIds == newRule.unitIds
                    }
                }
                is CollectionRule.DateRange -> {
                    nonNullInitialRules.any {
                        it is CollectionRule.DateRange &&
                                it.startDate == newRule.startDate &&
                                it.endDate == newRule.endDate
                    }
                }
                is CollectionRule.Location2 -> {
                    // Locations are matched by type only
                    nonNullInitialRules.any {
                        it is CollectionRule.Location2
                    }
                }
            }
        }.reduce { acc, b -> acc && b }
    }

    /**
     * Navigates to the previous month in the date range.
     */
    fun previousMonth() {
        val currentIndex = selectedMonthIndexState.value
        // Stops at index 0, mirroring the upper bound in nextMonth.
        if (currentIndex > 0) {
            selectedMonthIndexState.value = currentIndex - 1
        }
    }

    /**
     * Removes empty rules that can result from toggle actions.
     */
    fun removeEmptyRules() {
        // Empty item-type and device sets and unbounded date ranges become null, while location
        // rules are kept as they are, whatever their coordinates.
        rulesByTypeState.value = rulesByTypeState.value.mapValues { (_, rule) ->
            when (rule) {
                is CollectionRule.ItemTypes -> if (rule.types.isNotEmpty()) rule else null
                is CollectionRule.DeviceRule -> if (rule.unitIds.isNotEmpty()) rule else null
                is CollectionRule.DateRange -> if (!rule.isUnbounded) rule else null
                is CollectionRule.Location2 -> rule
                null -> null
            }
        }
    }

    /**
     * Releases the date range when it is no longer needed.
     */
    fun releaseDateRange() {
        // Lets the date range provider free what it holds; the rule map and month index are left
        // untouched.
        dateRangeProvider.release()
    }

    /**
     * Loads the collection rules for the given collection ID.
     */
    fun initializeCollectionRules(collectionUUID: UUID) {
        viewModelScope.launch {
            // The collection keeps running for the ViewModel's lifetime, but later emissions are
            // ignored once initialRulesState is set. So changes to the stored rules after loading
            // do not reset the editor.
            collectionRulesHelper.observeCollectionRules(collectionUUID).collect {
                if (initialRulesState.value == null) {
                    initialRulesState.value = it
                    // Replaying the initial rules fills the per-type map and date range, so the
                    // editor opens with the stored selection.
                    initialRulesState.value?.forEach(::applyRule)
                }
            }
        }
    }

    /**
     * Stores the currently selected non-null rules as the initial rules.
     */
    fun syncInitialRules() {
        // Makes the current selection the new baseline, so isDoneButtonEnabled turns false and
        // saveIfChanged returns true until the next edit.
        initialRulesState.value = rulesByTypeState.value.values.nonNullRules().toList()
    }

    /**
     * Applies the selected rules to the provided library items and updates the matching items state.
     */
    fun applyRules(libraryItems: List<LibraryItemModel>) {
        viewModelScope.launch {
            // Only apply rules that are actually enabled
            val enabledRules = rulesByTypeFlow.value.values.nonNullRules()
            // With no rule enabled, no item is shown, rather than every item.
            if (enabledRules.isEmpty()) {
                matchingItemsState.value = emptyList()
                return@launch
            }

            // The rules are read once when the coroutine starts, so edits made afterwards need
            // another applyRules call.
            val matched = collectionRulesHelper.filterLibraryItems(libraryItems, enabledRules.toList())
            matchingItemsState.value = matched
        }
    }

    fun addPairedDevicesListener() {
        viewModelScope.launch {
            // distinctUntilChanged skips repeated identical device lists, so the state is rebuilt
            // only when the list itself changes.
            combinedExploreDeviceDatabaseRecordsManager.observeDeviceInfos().asFlow().distinctUntilChanged()
                .collect { deviceList ->
                    val placeholderDevice = PairedDevice.Placeholder()

                    // Only devices with paired info are listed. A null device list yields an empty
                    // list, so the result is then just the placeholder.
                    val pairedDevices = deviceList?.filter {
                        it.paired != null
                    }?.map { device ->
                        PairedDevice.Device(
                            unitId = device.paired?.unitId ?: device.exploreRegistered.unitId,
                            name = device.exploreRegistered.nickname
                                ?: device.connect.firstOrNull()?.productDisplayName
                                ?: device.paired?.displayName
                                ?: "",
                            imageUrl = device.exploreRegistered.serialNumber?.takeIf { it.isNotEmpty() }
                                ?: device.exploreRegistered.productName?.takeIf { it.isNotEmpty() }
                                ?: device.paired?.firmwareName
                                ?: device.connect.map { it.imageURL }.firstOrNull()
                                ?: ""
                        )
                    } ?: emptyList()

                    // The placeholder is appended after the real devices, so the emitted list
                    // always ends with exactly one Placeholder.
                    pairedDevicesState.value = pairedDevices + placeholderDevice
                }
        }
    }

    /**
     * Placed after all property initializers, so pairedDevicesState already exists when the
     * listener starts writing to it.
     */
    init {
        addPairedDevicesListener()
    }
}
