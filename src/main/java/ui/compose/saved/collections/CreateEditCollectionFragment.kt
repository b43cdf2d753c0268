/*
 * Hosts a Compose screen whose pages (create/edit, add items, all collections, rules) are switched
 * through CreateEditCollectionViewModel's content state. CreateRulesViewModel keeps the
 * collection's rules and the items they match. onCreate starts the first view model with the
 * action type and optional collection uuid, and loads the existing rules when a uuid is given.
 * onCreateView turns both view models' flows into Compose state and passes it, with onAction, to
 * CreateEditCollectionFragmentContent. onAction maps each user action onto view model calls or
 * navigation, and save writes the collection on the IO dispatcher, leaves its uuid for the screen
 * below and navigates up.
 */
package ui.compose.saved.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.collections.nav.CollectionAction
import app.collections.nav.CreateEditCollectionFragmentArgs
import app.collections.nav.CreateEditCollectionViewModelFactory
import app.devices2.DeviceListRepository
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import collections.CollectionTextAction
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.collection.collectionitems.ItemType
import ui.compose.saved.collections.rules.CreateRulesViewModel
import ui.compose.saved.library.TabItem
import ui.compose.util.CollectionRulesHelper
import ui.map.MapViewConfiguration
import ui.stringformat.DateFormatter

/**
 * Creates a collection (from the saved tab, or from an item's add-to sheet, which gets the new collection's uuid back
 * as CREATED_COLLECTION_UUID), edits one (its name, items and rules) or adds items to one, as the nav graph's
 * createEditCollectionFragment is opened with actionType, collectionUuid and collectionName.
 */
class CreateEditCollectionFragment : MapSnapshotFragment(), MapConfigProvider {
    @Inject
    lateinit var viewModelFactory: CreateEditCollectionViewModelFactory

    @Inject
    lateinit var collectionRulesHelper: CollectionRulesHelper

    @Inject
    lateinit var deviceListRepository: DeviceListRepository

    @Inject
    lateinit var dateFormatter: DateFormatter

    /**
     * A getter, so it returns MainMap on every read.
     */
    override val mapViewConfiguration: MapViewConfiguration
        get() = MapViewConfiguration.MainMap

    private val args: CreateEditCollectionFragmentArgs by navArgs()
    /**
     * Both view models are created on first access, which is in onCreate, so the injected fields
     * must already be set at that point.
     */
    private val viewModel: CreateEditCollectionViewModel by viewModels { viewModelFactory.viewModelFactory }
    /**
     * CreateRulesViewModel takes resources and two injected objects, so it gets an inline factory.
     * The unchecked cast returns it whatever class is asked for, but this delegate only ever asks
     * for CreateRulesViewModel.
     */
    private val rulesViewModel: CreateRulesViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CreateRulesViewModel(resources, collectionRulesHelper, deviceListRepository) as T
        }
    }

    /**
     * Read again from the arguments on each access. It is null when no collectionUuid was passed,
     * and it throws IllegalArgumentException when the string is not a uuid.
     */
    private val collectionUuid: UUID?
        get() = args.collectionUuid?.let(UUID::fromString)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, so it runs once per fragment instance rather than once per view; a
        // recreated fragment calls it again on the view model it keeps.
        viewModel.startPublic(args.actionType, collectionUuid)
        // Rules are loaded only when there is a collection to read them from.
        collectionUuid?.let { rulesViewModel.initializeCollectionRules(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            MdcTheme {
                // Null until the view model sets a page, and nothing is drawn before that.
                val sheetContentState by viewModel.contentStateFlow.collectAsState()
                val rulesByType by rulesViewModel.rulesByTypeFlow.collectAsState()
                val matchingItems by rulesViewModel.matchingItemsFlow.collectAsState()
                // remember keeps the Flow read on the first composition, so a recomposition does
                // not restart collection if the property hands back a new one. These plain flows
                // need an initial value, which here is empty.
                val selectedCollectionName by remember { viewModel.selectedCollectionNameFlow }.collectAsState("")
                val editCollectionUiState by viewModel.currentCollectionStateFlow.collectAsState()
                val libraryUiState by viewModel.libraryUiStateFlow.collectAsState()
                val sortPreference by viewModel.collectionSortFlow.collectAsState()
                val collectionList by remember { viewModel.collectionListFlow }.collectAsState(emptyList())
                val latestCollectionList by remember { viewModel.collectionsFlow }.collectAsState(emptyList())
                val searchHistory by remember { viewModel.searchHistoryFlow }.collectAsState(emptyList())
                val newCollection by viewModel.newCollectionStateFlow.collectAsState()
                val displayConfirmationDialog by viewModel.confirmationFlow.collectAsState(false)
                val collectionsSortOption by viewModel.savedTabSortFlow.collectAsState()
                val pairedDevices by rulesViewModel.pairedDevicesFlow.collectAsState(emptyList())
                val currentIndex by rulesViewModel.selectedMonthIndexFlow.collectAsState()
                // isDoneButtonEnabled is a call, not a property, and remember runs it only once;
                // the button stays disabled until its flow first emits.
                val shouldEnableSaveButton by remember { rulesViewModel.isDoneButtonEnabled() }.collectAsState(false)
                // Drops the types that have no rule, so {A to r1, B to null} becomes {A to r1}. It
                // is worked out again on each recomposition from the current rules.
                val rulesToggleStates = rulesByType.mapNotNull { (type, rule) -> rule?.let { type to it } }.toMap()
                // The rules page counts the library items that the chosen rules take in.
                LaunchedEffect(rulesByType, libraryUiState.libraryItems) {
                    // The effect restarts, cancelling the previous run, whenever the rules or the
                    // library item list change; a null item list is matched as empty.
                    rulesViewModel.applyRules(libraryUiState.libraryItems.orEmpty())
                }
                // The available count is the size of the matched list. Text changes from the
                // content update the new collection's name. The collection uuids it reports as
                // visible go to deleteSnapshots with SnapshotType.COLLECTION.
                sheetContentState?.let { state ->
                    CreateEditCollectionFragmentContent(
                        sheetContentState = state,
                        availableNumberOfItemsByRules = matchingItems.size,
                        rulesToggleStates = rulesToggleStates,
                        shouldEnableSaveButton = shouldEnableSaveButton,
                        selectedCollectionName = selectedCollectionName,
                        editCollectionUiState = editCollectionUiState,
                        libraryUiState = libraryUiState,
                        sortPreference = sortPreference,
                        collectionList = collectionList,
                        latestCollectionList = latestCollectionList,
                        onClick = ::onAction,
                        searchHistory = searchHistory.orEmpty(),
                        newCollection = newCollection,
                        collectionName = args.collectionName.orEmpty(),
                        actionType = args.actionType,
                        displayConfirmationDialog = displayConfirmationDialog,
                        collectionsSortOption = collectionsSortOption,
                        pairedDevicesList = pairedDevices,
                        onActionPerformed = { action ->
                            if (action is CollectionTextAction.TextChanged) viewModel.updateNewCollectionName(action.text)
                        },
                        onVisibleCollectionsUuids = { deleteSnapshots(it, SnapshotType.COLLECTION) },
                        calendarState = rulesViewModel.dateRangeProvider,
                        dateFormatter = dateFormatter,
                        currentIndex = currentIndex,
                        increaseMonth = rulesViewModel::nextMonth,
                        decreaseMonth = rulesViewModel::previousMonth,
                    )
                }
            }
        }
    }

    /**
     * Every action from the Compose content ends here. Each branch changes view model state or
     * navigates, and actions not listed are ignored.
     */
    private fun onAction(action: CollectionAction) {
        when (action) {
            // Done on the create/edit page.
            CollectionAction.NavigateBack -> save()
            // Back: pops to the page before, or asks before dropping unsaved changes; leaving the rules page drops
            // the rule changes made there.
            CollectionAction.Cancel -> {
                // The page is read before handleBack runs, so resolveRules is applied only when
                // leaving the rules page; handleBack's result decides whether the whole screen is
                // left.
                if (viewModel.contentStateFlow.value == CreateEditContentState.CreateRules) rulesViewModel.resolveRules()
                if (viewModel.handleBack()) findNavController().navigateUp()
            }
            // The discard dialog: discard, or keep editing.
            CollectionAction.Done -> findNavController().navigateUp()
            CollectionAction.DismissSearch -> viewModel.continueEditing()
            // Back from a page opened from another one (all collections, a collection's items, the rules).
            CollectionAction.ClearSearch -> viewModel.popContentState()
            CollectionAction.AddItems -> viewModel.updateCreateEditContentState(CreateEditContentState.AddItems)
            CollectionAction.AddRules -> viewModel.updateCreateEditContentState(CreateEditContentState.CreateRules)
            // "View all" collections.
            CollectionAction.ClearSelection -> viewModel.updateCreateEditContentState(CreateEditContentState.CollectionList)
            // The rules page's Done keeps the rules that have something chosen.
            CollectionAction.Save -> {
                // Empty rules are removed before the page pops, so they are already gone when save
                // reads rulesByTypeFlow.
                rulesViewModel.removeEmptyRules()
                viewModel.popContentState()
            }
            // The add-items page's Add: back to the create/edit page, or, adding to a collection, saved at once.
            is CollectionAction.Add -> if (viewModel.popContentState()) save()
            is CollectionAction.LibraryItem -> viewModel.toggleItemSelection(action.itemUuid)
            is CollectionAction.SelectCollection -> viewModel.updateSelectedCollectionUuid(action.collectionUuid)
            is CollectionAction.ItemsSort ->
                if (action.clickSource == CreateEditContentState.AddItems) {
                    // A sort chosen on the add-items page sorts that list; chosen from any other
                    // page, it sets the collection's sort preference.
                    viewModel.setSelectedSortPreference(action.selectedOption)
                } else {
                    viewModel.setCollectionSortPreference(action.selectedOption)
                }
            is CollectionAction.CollectionsSort -> viewModel.updateSavedTabSortPreference(action.selectedOption)
            is CollectionAction.SelectAllItems -> when (action.tabItem) {
                TabItem.Data -> viewModel.deselectAddableItemTypes()
                TabItem.Waypoints -> viewModel.deselectWaypointSelections()
                // Adds every library item whose type is in ItemType.lineTypes; with no items
                // loaded the list is empty and nothing is added.
                TabItem.Lines -> viewModel.addItemsToSelection(
                    viewModel.libraryUiStateFlow.value.libraryItems.orEmpty().filter { it.type in ItemType.lineTypes }
                )
            }
            is CollectionAction.DeselectAll -> when (action.tabItem) {
                TabItem.Data -> viewModel.clearSelection()
                TabItem.Waypoints -> viewModel.deselectNonWaypointItems()
                TabItem.Lines -> viewModel.deselectNonRouteItems()
            }
            is CollectionAction.AddToSearchHistory -> viewModel.updateSavedTabSearchValue(action.queryText)
            is CollectionAction.ToggleRule -> rulesViewModel.toggleRule(action.rule)
            else -> Unit
        }
    }

    /**
     * Stores the collection: the picked items go into the collection being added to; otherwise the collection is
     * created or updated with its name, items and rules. The new collection's uuid goes back to the screen before.
     */
    private fun save() {
        // Launched in the view's lifecycle scope, so if the view is destroyed mid-save the
        // coroutine is cancelled, and neither the result hand-back nor the navigation happens.
        viewLifecycleOwner.lifecycleScope.launch {
            // The database is written off the main thread.
            val uuid = withContext(Dispatchers.IO) {
                // When adding to a collection, the picked items from newCollectionStateFlow go
                // into it and its uuid is the result. With no collection uuid, nothing is added
                // and the result is null.
                if (args.actionType == ActionType.AddItems) {
                    collectionUuid?.also { viewModel.addItemsToCollection(it, viewModel.newCollectionStateFlow.value.items) }
                } else {
                    // Only types that have a rule are passed, filtered the same way as
                    // rulesToggleStates. The initial rules go along as well, and the view model's
                    // return value becomes the result.
                    val rules = rulesViewModel.rulesByTypeFlow.value.mapNotNull { (type, rule) -> rule?.let { type to it } }.toMap()
                    viewModel.createOrUpdateCollection(rules, rulesViewModel.initialRulesFlow.value)
                }
            }
            // The uuid is written, as a string or null, to the previous back stack entry before
            // popping, so the screen below can read it when it resumes. With no previous entry,
            // nothing is stored.
            findNavController().previousBackStackEntry?.savedStateHandle?.set(CREATED_COLLECTION_UUID, uuid?.toString())
            findNavController().navigateUp()
        }
    }

    private companion object {
        /**
         * The savedStateHandle key under which save stores the resulting uuid.
         */
        const val CREATED_COLLECTION_UUID = "CREATED_COLLECTION_UUID"
    }
}
