/*
 * Backs a screen that creates a collection, edits one, or adds items to one, by keeping a draft
 * (newCollectionState) next to the loaded collection (currentCollectionState). startPublic sets
 * the mode and emits an action and a content state; listeners started in init then load the
 * current collection, which resets the draft and the selection, and rebuild the draft's items
 * whenever the selection or the source lists change. Each content state is pushed onto
 * contentStateStack, which the back methods pop. createOrUpdateCollection finally writes the draft
 * and its rules through the repositories and helpers.
 */
package ui.compose.saved.collections

import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter.EntityType
import android.annotation.SuppressLint
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collections.nav.CollectionItemModel
import app.ui.sortItems
import kotlinx.coroutines.flow.flow
import app.collections.nav.CreateEditCollectionState
import com.garmin.android.apps.explore.R
import app.library.entity.CollectionRepository
import app.library.entity.CollectionRule
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.library.LibraryUiState
import rules.ruleKey
import rules.toRuleList
import app.settings2.AppPreferences
import analytics4.EventTracker
import ui.collection.CollectionUtils
import ui.collection.collectionitems.ItemType
import ui.compose.saved.collections.rules.CollectionRuleType
import ui.compose.saved.library.LibraryItemModel
import ui.compose.saved.library.TabItem
import ui.compose.util.CollectionRulesHelper
import ui.compose.util.SavedTabHelper
import ui.compose.util.SortPreference
import ui.feedback.FeedbackTriggersRepository
import ui.util.SearchSettingsSharedPreferencesRepository

/**
 * Several fields are internal, not private, and the transform classes used by the listeners
 * receive this instance.
 */
class CreateEditCollectionViewModel(
    private val collectionUpdateDao: CollectionRepository,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val eventAnalytics: EventTracker,
    internal val collectionUtils: CollectionUtils,
    internal val savedTabHelper: SavedTabHelper,
    private val searchSettingsSharedPreferencesRepository: SearchSettingsSharedPreferencesRepository,
    private val resources: Resources,
    private val settingsRepository: AppPreferences,
    private val collectionRulesHelper: CollectionRulesHelper,
) : ViewModel() {

    /**
     * Set only by startPublic. When true, the collection's existing items count as already
     * present: the selection starts empty, and the checks and bulk selections leave those items
     * out.
     */
    private var addItemsMode = false

    /**
     * Navigation history. createEditContentStateListener appends states and the back methods
     * remove from the end; the top is the visible sub-screen.
     */
    internal val contentStateStack = ArrayDeque<CreateEditContentState>()
    /**
     * Written only by currentCollectionListener. Every new value resets the draft through
     * newCollectionListener.
     */
    internal val currentCollectionState: MutableStateFlow<CreateEditCollectionState> = MutableStateFlow(CreateEditCollectionState())
    val currentCollectionStateFlow = currentCollectionState.asStateFlow()
    /**
     * Draft being edited. Its id and name are copied by resetNewCollectionState, its name is
     * changed by updateNewCollectionName, and its items are rebuilt from selectedItemUuids.
     */
    internal val newCollectionState = MutableStateFlow(NewCollectionModel())
    val newCollectionStateFlow = newCollectionState.asStateFlow()
    /**
     * Items of the collection picked in AddItemsFromCollection, filled by
     * selectedCollectionListener.
     */
    internal val libraryItems = MutableStateFlow<List<LibraryItemModel>>(emptyList())
    internal val selectedItemUuids = MutableStateFlow<List<UUID>>(emptyList())
    private val selectedItemUuidsFlow: StateFlow<List<UUID>> = selectedItemUuids.asStateFlow()
    /**
     * Only acts as a trigger for libraryUiStateFlow; onContentStateChanged resets it to null on
     * entering AddItems.
     */
    internal val recentSelections = MutableStateFlow<List<Pair<UUID, Date>>?>(null)

    private val recentSelectionsFlow: StateFlow<List<Pair<UUID, Date>>?> = recentSelections.asStateFlow()
    private val contentState = MutableStateFlow<CreateEditContentState?>(null)

    val contentStateFlow = contentState.asStateFlow()

    /**
     * No replay, so a uuid emitted while nothing collects is dropped.
     */
    private val collectionUuidChannel = MutableSharedFlow<UUID>()
    private val collectionUuidFlow = collectionUuidChannel.asSharedFlow()

    internal val actionChannel = MutableSharedFlow<Pair<UUID, ActionType>>()
    private val actionFlow = actionChannel.asSharedFlow()

    /**
     * true asks the UI to show the discard dialog and false dismisses it.
     */
    private val confirmationChannel = MutableSharedFlow<Boolean>()
    val confirmationFlow = confirmationChannel.asSharedFlow()

    /**
     * savedTabSortPreference sorts the library list and lives only in memory,
     * collectionSortPreference is also persisted, and savedTabSortState sorts collectionListFlow.
     */
    private val savedTabSortPreference = MutableStateFlow<SortPreference>(settingsRepository.getLibrarySortPreference())
    private val collectionSortPreference = MutableStateFlow<SortPreference>(settingsRepository.getCollectionItemsSortPreference())
    val collectionSortFlow = collectionSortPreference.asStateFlow()
    private val savedTabSortState = MutableStateFlow<SortPreference>(settingsRepository.getCollectionsSortPreference())
    val savedTabSortFlow: StateFlow<SortPreference> = savedTabSortState

    /**
     * Every flow these listeners read is declared above, because Kotlin runs initializers and init
     * blocks in declaration order. The coroutines live until viewModelScope is cancelled.
     */
    init {
        createEditContentStateListener()
        selectedCollectionListener()
        currentCollectionListener()
        newCollectionListener()
        newCollectionSelectedItemsListener()
    }

    /**
     * recentSelections, collectionSortPreference and contentState values are ignored. They only
     * force a recomputation. The library's waypoints and lines are shown under the fixed tab list.
     */
    val libraryUiStateFlow: StateFlow<LibraryUiState> = combine(
        CombinedListFlow(savedTabHelper.libraryItemsListFlow()),
        recentSelectionsFlow,
        savedTabSortPreference,
        collectionSortPreference,
        contentStateFlow,
    ) { items, _, sortPreference, _, _ -> LibraryUiState(selectedSortPreference = sortPreference, libraryItems = items, tabs = listOf(TabItem.Data, TabItem.Waypoints, TabItem.Lines)) }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), LibraryUiState(selectedSortPreference = settingsRepository.getLibrarySortPreference(), tabs = listOf(TabItem.Data, TabItem.Waypoints, TabItem.Lines)))

    /**
     * Builds a new list and assigns it, so the StateFlow sees a changed value; selection order is
     * kept.
     */
    fun toggleItemSelection(itemUuid: UUID) {
        val selectedUuids = selectedItemUuids.value.toMutableList()
        if (selectedItemUuids.value.contains(itemUuid)) {
            selectedUuids.remove(itemUuid)
        } else {
            selectedUuids.add(itemUuid)
        }
        selectedItemUuids.value = selectedUuids
    }

    /**
     * Appends only uuids that are not yet selected, after the existing ones.
     */
    fun addItemsToSelection(items: List<LibraryItemModel>) {
        val selectedUuids = selectedItemUuids.value.toMutableList()
        selectedUuids.addAll(items.filter { !selectedItemUuids.value.contains(it.uuid) }.map { it.uuid })
        selectedItemUuids.value = selectedUuids
    }

    // True when the screen can be left without asking for confirmation.
    fun hasPendingChanges() = when (currentCollectionState.value.actionType) {
        // Editing: true when a sub-screen is on the stack, the top is not CreateEditCollection, or
        // hasChanges holds.
        ActionType.EditCollection -> contentStateStack.size != 1 || contentStateStack.last() != CreateEditContentState.CreateEditCollection || hasChanges()
        // Adding items: true when the top is AddItemsFromCollection or CollectionList, or
        // hasChanges holds. Other action types are never blocked.
        ActionType.AddItems -> contentStateStack.last() == CreateEditContentState.AddItemsFromCollection || contentStateStack.last() == CreateEditContentState.CollectionList || hasChanges()
        else -> true
    }

    /**
     * Pops without any confirmation and re-emits the new top. Returns true once the stack is
     * empty, so the caller can close the screen.
     */
    fun popContentState(): Boolean {
        contentStateStack.removeLast()
        if (!contentStateStack.isEmpty()) {
            updateCreateEditContentState(contentStateStack.last())
        }
        return contentStateStack.isEmpty()
    }

    /**
     * When hasPendingChanges is false, the stack is left intact and the dialog is requested
     * instead, returning false.
     */
    fun handleBack(): Boolean {
        if (hasPendingChanges()) {
            contentStateStack.removeLast()
            if (!contentStateStack.isEmpty()) {
                updateCreateEditContentState(contentStateStack.last())
            }
            return contentStateStack.isEmpty()
        }
        displayConfirmationDialog()
        return false
    }

    fun clearSelection() {
        selectedItemUuids.value = emptyList()
    }

    /**
     * Edit mode: draft 3 items vs collection 3 gives true. Add mode adds the collection's own size
     * to the left side, so it holds only when the draft is empty, e.g. 0 + 5 == 5.
     */
    fun hasAllItemsSelected() = newCollectionState.value.items.size + (if (addItemsMode) currentCollectionStateFlow.value.collectionItems.size else 0) == currentCollectionState.value.collectionItems.size

    @SuppressLint("CheckResult")
    suspend fun createOrUpdateCollection(rules: Map<CollectionRuleType, CollectionRule>?, collectionRules: List<CollectionRule>?): UUID? {
        val collection = newCollectionState.value

        val collectionId = if (collection.collectionId == null) {
            createNewCollectionSuspend(collection)
        } else {
            updateCollection(collection)
            collection.collectionId
        }

        rules?.let {
            saveRules(collectionId, rules, collectionRules)
        }
        return collectionId
    }

    /**
     * After a pop, the re-emitted top already sits on the stack, so the lastOrNull check stops it
     * from being pushed twice. MutableStateFlow also skips values equal to the current one.
     */
    fun createEditContentStateListener() {
        viewModelScope.launch(Dispatchers.Main) {
            contentState.collect { state ->
                state?.let {
                    if (contentStateStack.lastOrNull() != it) {
                        contentStateStack.add(it)
                    }
                    onContentStateChanged(it)
                }
            }
        }
    }

    /**
     * A null uuid emits nothing, so no collection is loaded.
     */
    fun updateCurrentCollectionState(uuid: UUID?, actionType: ActionType) {
        viewModelScope.launch(Dispatchers.Main) {
            uuid?.let { actionChannel.emit(it to actionType) }
        }
    }

    /**
     * Each new uuid cancels the previous transform through flatMapLatest, and the latest emissions
     * replace libraryItems.
     */
    fun selectedCollectionListener() {
        viewModelScope.launch(Dispatchers.IO) {
            collectionUuidFlow.flatMapLatest { uuid -> flow { SelectedCollectionItemsTransform(this@CreateEditCollectionViewModel).transform(this, uuid) } }
                .collect { libraryItems.value = it }
        }
    }

    fun currentCollectionListener() {
        viewModelScope.launch(Dispatchers.IO) {
            // The first distinctUntilChanged ignores a repeated (uuid, action) pair. flatMapLatest
            // drops a load that is still running when a new action arrives.
            actionFlow.distinctUntilChanged()
                .flatMapLatest { action -> flow { CurrentCollectionFlatMapTransform(this@CreateEditCollectionViewModel).transform(this, action) } }
                .distinctUntilChanged()
                .flowOn(Dispatchers.IO)
                .collect { currentCollectionState.value = it }
        }
    }

    /**
     * Removed items are the current ones missing from the draft: current [A,B,C] and draft [A,C,D]
     * give removed [B], while all of [A,C,D] are passed for adding. A blank name falls back to the
     * unnamed string, and nothing runs if the id is null.
     */
    private suspend fun updateCollection(collection: NewCollectionModel) {
        val newCollectionItemUuids = collection.items.map { it.uuid }
        val removedItemUuids = currentCollectionState.value.collectionItems
            .map { it.uuid }
            .filter { !newCollectionItemUuids.contains(it) }
        collection.collectionId?.let {
            collectionUtils.addLibraryItemsToCollection(collection.items, it)
            val nameToUse = collection.name.ifBlank { resources.getString(R.string.collection_name_unnamed) }
            savedTabHelper.updateCollectionName(it, nameToUse)
            savedTabHelper.markObjectsAsRemovedFromCollection(it, removedItemUuids)
        }
    }

    /**
     * StateFlow hands its current value to a new collector, so the draft is also reset once for
     * the initial empty state.
     */
    fun newCollectionListener() {
        viewModelScope.launch(Dispatchers.IO) {
            currentCollectionStateFlow.collect {
                resetNewCollectionState()
            }
        }
    }

    /**
     * Draft items are the saved-library and chosen-collection items whose uuid is selected,
     * deduplicated by uuid with saved items first. Order follows the source lists, not the
     * selection, and selected uuids with no matching item are dropped.
     */
    fun newCollectionSelectedItemsListener() {
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                selectedItemUuidsFlow,
                CombinedListFlow(savedTabHelper.libraryItemsListFlow()),
                libraryItems,
            ) { selectedUuids, savedItems, collectionItems ->
                (savedItems + collectionItems).filter { selectedUuids.contains(it.uuid) }.distinctBy { it.uuid }
            }
                .collect { items ->
                    newCollectionState.update { it.copy(items = items) }
                }
        }
    }

    /**
     * If addCollectionSuspendable returns null, returns null before adding items, recording the
     * feedback trigger or logging analytics.
     */
    private suspend fun createNewCollectionSuspend(collection: NewCollectionModel): UUID? {
        val collectionName = collection.name.ifBlank { resources.getString(R.string.collection_name_unnamed) }
        val newCollection = collectionUpdateDao.addCollectionSuspendable(
            name = collectionName,
        ) ?: return null

        addItemsToCollection(newCollection.uuid, collection.items)

        feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.CollectionCreated)
        eventAnalytics.logEvent(Event.CreateEntity, EntityType.Collection)

        return newCollection.uuid
    }

    fun updateNewCollectionName(name: String) {
        newCollectionState.update { it.copy(name = name) }
    }

    /**
     * Each rule is copied with the target collection id. Because the when is an expression, the
     * compiler requires a branch for every CollectionRule subtype.
     */
    suspend fun saveRules(collectionUUID: UUID?, rules: Map<CollectionRuleType, CollectionRule>, rulesForCollection: List<CollectionRule>?) {
        if (collectionUUID == null) return

        val updatedRules = toRuleList(rules.values).toMutableList().map { rule ->
            when (rule) {
                is CollectionRule.ItemTypes -> rule.copy(collection = collectionUUID)
                is CollectionRule.DateRange -> rule.copy(collection = collectionUUID)
                is CollectionRule.DeviceRule -> rule.copy(collection = collectionUUID)
                is CollectionRule.Location2 -> rule.copy(collection = collectionUUID)
            }
        }

        // Existing rules whose ruleKey is absent from the new set are deleted: existing keys
        // {date, device} and new {date} delete device.
        val rulesToDelete = (rulesForCollection?.filter { !updatedRules.map(::ruleKey).contains(ruleKey(it)) }) ?: emptyList()

        if (rulesToDelete.isNotEmpty()) {
            collectionRulesHelper.deleteRulesForCollection(collectionUUID, rulesToDelete)
        }

        // An empty map skips the add but still runs the deletion above, so clearing every rule
        // removes them all.
        if (rules.isNotEmpty()) {
            collectionRulesHelper.addOrUpdateCollectionRules(collectionUUID, updatedRules)
        }
    }

    fun updateSavedTabSearchValue(text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            searchSettingsSharedPreferencesRepository.addNewSavedTabSearchHistoryValue(text)
        }
    }

    /**
     * Also called by resetNewCollectionState, so loading a collection dismisses any open dialog.
     */
    fun continueEditing() {
        viewModelScope.launch(Dispatchers.Main) {
            confirmationChannel.emit(false)
        }
    }

    fun displayConfirmationDialog() {
        viewModelScope.launch(Dispatchers.Main) {
            confirmationChannel.emit(true)
        }
    }

    /**
     * Pops without checking for changes and shows the new top.
     */
    fun goBack() {
        contentStateStack.removeLast()
        updateCreateEditContentState(contentStateStack.last())
    }

    /**
     * Not persisted, unlike setCollectionSortPreference.
     */
    fun setSelectedSortPreference(selectedOption: SortPreference) {
        savedTabSortPreference.value = selectedOption
    }

    fun updateSavedTabSortPreference(selectedOption: SortPreference) {
        savedTabSortState.value = selectedOption
    }

    /**
     * The uuid is emitted first, so selectedCollectionListener starts loading before the
     * sub-screen changes.
     */
    fun updateSelectedCollectionUuid(collectionUuid: UUID) {
        viewModelScope.launch(Dispatchers.Main) {
            collectionUuidChannel.emit(collectionUuid)
            contentState.emit(CreateEditContentState.AddItemsFromCollection)
        }
    }

    /**
     * Setting null makes libraryUiStateFlow recompute, but only if the value was non-null before.
     */
    internal fun onContentStateChanged(newState: CreateEditContentState) {
        if (newState == CreateEditContentState.AddItems) {
            recentSelections.value = null
        }
    }

    fun updateCreateEditContentState(newState: CreateEditContentState) {
        viewModelScope.launch(Dispatchers.Main) {
            contentState.emit(newState)
        }
    }

    /**
     * Items are not set here; they follow selectedItemUuids through
     * newCollectionSelectedItemsListener. Edit mode preselects the collection's items, and add
     * mode starts empty.
     */
    fun resetNewCollectionState() {
        newCollectionState.update {
            it.copy(
                collectionId = currentCollectionState.value.collectionUuid,
                name = currentCollectionState.value.collectionName,
            )
        }
        selectedItemUuids.value = if (addItemsMode) {
            emptyList()
        } else {
            currentCollectionState.value.collectionItems.map { it.uuid }
        }

        continueEditing()
    }

    /**
     * Selects every visible library item, minus existing items in add mode: library [A,B,C] and
     * collection [B] give [A,C].
     */
    fun resetSelectedItemUuids() {
        val existingItems = if (addItemsMode) {
            currentCollectionState.value.collectionItems.map { it.uuid }
        } else {
            emptyList()
        }
        selectedItemUuids.value = libraryUiStateFlow.value.libraryItems?.map { it.uuid }?.filter { !existingItems.contains(it) } ?: emptyList()
    }

    /**
     * Removes from the selection the uuids of visible library items typed COURSE, ROUTE, TRACK or
     * ACTIVITY; other selections stay.
     */
    fun deselectNonRouteItems() {
        val routeItems = (libraryUiStateFlow.value.libraryItems ?: emptyList())
            .filter { listOf(ItemType.COURSE, ItemType.ROUTE, ItemType.TRACK, ItemType.ACTIVITY).contains(it.type) }
            .map { it.uuid }
        selectedItemUuids.value = selectedItemUuids.value.filter { !routeItems.contains(it) }
    }

    /**
     * Removes from the selection the uuids of visible library items typed WAYPOINT.
     */
    fun deselectNonWaypointItems() {
        val nonWaypointItems = (libraryUiStateFlow.value.libraryItems ?: emptyList())
            .filter { it.type == ItemType.WAYPOINT }
            .map { it.uuid }
        selectedItemUuids.value = selectedItemUuids.value.filter { !nonWaypointItems.contains(it) }
    }

    /**
     * Adds every visible addable-type item to the selection, then in add mode subtracts those
     * already in the collection, even if they were selected before. Selection [X], library addable
     * [A,B], existing {B} give [X,A].
     */
    fun deselectAddableItemTypes() {
        val existingAddableItemUuids = if (addItemsMode) {
            currentCollectionState.value.collectionItems.filter { ItemType.addableItemTypes().contains(it.type) }.map { it.uuid }.toSet()
        } else {
            emptySet()
        }
        selectedItemUuids.value = (
            selectedItemUuids.value +
                (libraryUiStateFlow.value.libraryItems?.filter { ItemType.addableItemTypes().contains(it.type) }?.map { it.uuid } ?: emptyList()) -
                existingAddableItemUuids
            )
            .distinct()
    }

    /**
     * Same union-then-subtract as deselectAddableItemTypes, but limited to WAYPOINT items.
     */
    fun deselectWaypointSelections() {
        val existingWaypointUuids = if (addItemsMode) {
            currentCollectionState.value.collectionItems.filter { it.type == ItemType.WAYPOINT }.map { it.uuid }.toSet()
        } else {
            emptySet()
        }
        selectedItemUuids.value = (
            selectedItemUuids.value +
                (libraryUiStateFlow.value.libraryItems?.filter { it.type == ItemType.WAYPOINT }?.map { it.uuid } ?: emptyList()) -
                existingWaypointUuids
            )
            .distinct()
    }

    /**
     * Persisted first, then set in memory, where it only triggers a libraryUiStateFlow
     * recomputation.
     */
    fun setCollectionSortPreference(selectedOption: SortPreference) {
        settingsRepository.setCollectionItemsSortPreference(selectedOption)
        collectionSortPreference.value = selectedOption
    }

    /**
     * Holds only when the name matches, hasAllItemsSelected holds and areItemsUnchanged holds;
     * read by hasPendingChanges.
     */
    fun hasChanges(): Boolean = isNameUnchanged() && hasAllItemsSelected() && areItemsUnchanged()

    suspend fun addItemsToCollection(
        collectionUuid: UUID,
        itemList: List<LibraryItemModel>,
    ) {
        collectionUtils.addLibraryItemsToCollection(itemList, collectionUuid)
    }

    /**
     * Re-emitting an existing content state changes nothing, because MutableStateFlow ignores an
     * equal value. So the per-action setup runs only when no content state exists yet.
     */
    fun startPublic(actionType: ActionType, selectedCollectionUuid: UUID?) {
        addItemsMode = actionType == ActionType.AddItems
        contentStateFlow.value?.let {
            updateCreateEditContentState(it)
        }
            ?: run {
                when (actionType) {
                    ActionType.EditCollection -> {
                        updateCurrentCollectionState(selectedCollectionUuid, actionType)
                        updateCreateEditContentState(CreateEditContentState.CreateEditCollection)
                    }

                    ActionType.AddItems -> {
                        updateCurrentCollectionState(selectedCollectionUuid, actionType)
                        updateCreateEditContentState(CreateEditContentState.AddItems)
                    }

                    // The create paths load no current collection, so the draft keeps a null id
                    // and createOrUpdateCollection creates a new one.
                    ActionType.CreateNewCollection -> updateCreateEditContentState(CreateEditContentState.CreateEditCollection)

                    ActionType.CreateNewCollectionWithoutAddItems -> updateCreateEditContentState(CreateEditContentState.CreateCollectionWithoutAddItems)

                    else -> Unit
                }
            }
    }

    /**
     * The getter builds a new flow on each access, sorted by savedTabSortState.
     */
    val collectionListFlow: Flow<List<CollectionItemModel>>
        get() = combine(
            savedTabHelper.collectionListFlow(),
            savedTabSortState,
        ) { collections, sortPreference ->
            collections
                .sortItems(sortPreference)
        }.flowOn(Dispatchers.IO)

    /**
     * Switches to the name flow of each newly emitted uuid; uuids emitted before collection starts
     * are missed.
     */
    val selectedCollectionNameFlow: Flow<String>
        get() = collectionUuidFlow.flatMapLatest { collectionUtils.getCollectionName(it) }

    val collectionsFlow: Flow<List<CollectionItemModel>>
        get() = savedTabHelper.latestCollectionsListFlow().flowOn(Dispatchers.IO)

    val searchHistoryFlow: Flow<List<String>?>
        get() = searchSettingsSharedPreferencesRepository.savedTabSearchHistoryFlow

    /**
     * Add mode: true only when no items are drafted. Otherwise the draft must contain every
     * current item, so extra items still count: current [A,B] and draft [A,B,C] give true.
     */
    fun areItemsUnchanged() : Boolean {
        return if (addItemsMode) {
            newCollectionState.value.items.isEmpty()
        } else {
            val currentCollectionItems = newCollectionState.value.items.map { it.uuid }
            val collectionItems = currentCollectionStateFlow.value.collectionItems.map {it.uuid}
            currentCollectionItems.containsAll(collectionItems)
        }
    }

    /**
     * Exact string comparison, so a name that differs only by case or spacing counts as changed.
     */
    fun isNameUnchanged() : Boolean {
        return newCollectionState.value.name == currentCollectionState.value.collectionName
    }
}
