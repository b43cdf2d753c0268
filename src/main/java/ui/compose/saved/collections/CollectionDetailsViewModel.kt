package ui.compose.saved.collections

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collections.nav.CollectionDetailsUiState
import app.collections.nav.CollectionEvent
import app.library.LibraryAction
import app.library.LibraryState
import app.library.LibraryUiState
import app.library.sortLibraryItems
import app.library.entity.LibraryDao
import app.settings2.AppPreferences
import app.settings3.OneShotValue
import app.units.UnitPreferences
import com.garmin.android.apps.explore.R
import geo3.GeoRect2
import geo3.GeoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import location.ExploreLocationManager
import java.util.UUID
import ui.compose.saved.library.TabItem
import ui.compose.util.SavedTabHelper
import ui.compose.util.SortPreference
import ui.gpx.GpxFeature
import ui.map.ChinaMapModeSettingsRepository
import ui.navigationv2.util.NavigationCapableDevicesHelper

/**
 * ViewModel for managing the state and handling business logic for the Collection Details screen.
 * It interacts with the data layer to fetch the details of a specific collection and its items.
 *
 * @param collectionDao The data access object (DAO) for accessing collections from the database.
 * @param settingsRepository Provides user preferences, such as sort order for collection items.
 * @param unitsSettingsRepository Provides user preferences for units of measurement (e.g., distance system).
 * @param locationManager Provides the user's location for map-related functionality.
 * @param navigationCapableDevicesHelper Provides the navigation-capable devices, used to decide whether the navigate option is shown.
 * @param gpxFeature The GPX feature.
 * @param resources Android resources for accessing string resources.
 * @param chinaMapModeSettingsRepository Handles the China map mode settings.
 * @param savedTabHelper Provides the saved items belonging to a collection.
 */
class CollectionDetailsViewModel(
    private val collectionDao: LibraryDao,
    private val settingsRepository: AppPreferences,
    private val unitsSettingsRepository: UnitPreferences,
    private val locationManager: ExploreLocationManager,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val gpxFeature: GpxFeature,
    private val resources: Resources,
    private val chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository,
    private val savedTabHelper: SavedTabHelper,
) : ViewModel() {

    /**
     * Starts false, so share stays hidden until updateGpxPresence reports INSTALLED.
     */
    private val gpxInstalled = MutableStateFlow(false)

    // Provides map settings for displaying map-related information in the UI.
    private val mapSettings = MutableStateFlow(LibraryState(locationManager.lastKnownPoint, unitsSettingsRepository.distanceSystemPreference.get()))

    // Manages the state of the Collection Details screen, including the list of items, bounding box (MBR), and name.
    private val collectionDetailsState = MutableStateFlow(
        CollectionDetailsUiState(
            libraryUiState = LibraryUiState(
                selectedSortPreference = settingsRepository.getCollectionItemsSortPreference(),
                tabs = listOf(
                    TabItem.Data,
                    TabItem.Waypoints,
                    TabItem.Lines
                )
            )
        )
    )

    // Publicly exposed flows for various state and event observables.
    val collectionDetailsFlow: StateFlow<CollectionDetailsUiState> = collectionDetailsState.asStateFlow()

    // Current zoom level of the map preview.
    internal val mapZoom = MutableStateFlow(0.59f)

    // Tracks whether the map is expanded or collapsed in the UI.
    private val mapExpanded = MutableStateFlow(false)

    // Indicates if a download action is pending in the UI.
    private val downloadPending = MutableStateFlow(false)

    // Click events are held until replaced; only non-null events are exposed.
    private val clickEventsState = MutableStateFlow<OneShotValue<CollectionEvent>?>(null)
    /**
     * The initial null is filtered out. Because this is a StateFlow, a new collector still
     * receives the latest event held.
     */
    val clickEvents: Flow<OneShotValue<CollectionEvent>> = clickEventsState.filterNotNull()
    private val itemClickEventsState = MutableStateFlow<OneShotValue<LibraryAction>?>(null)
    val itemClickEvents: Flow<OneShotValue<LibraryAction>> = itemClickEventsState.filterNotNull()

    /**
     * Starts observing the user's location, the distance system preference and the China map mode
     * to ensure the UI reflects up-to-date settings.
     */
    init {
        // These listeners start when the ViewModel is created; collection data only loads once
        // loadCollectionDetails is called.
        userLocationListener()
        distanceSystemListener()
        chinaMapModeValueListener()
    }

    /**
     * Updates the expanded state of the map in the UI.
     *
     * @param expanded A Boolean indicating whether the map should be expanded or collapsed.
     */
    fun setMapExpanded(expanded: Boolean) {
        if (mapExpanded.value != expanded) {
            mapExpanded.value = expanded
        }
    }

    /**
     * Updates the download pending state in the UI.
     *
     * @param pending A Boolean indicating whether the download is in a pending state.
     */
    fun setDownloadPending(pending: Boolean) {
        if (downloadPending.value != pending) {
            downloadPending.value = pending
        }
    }

    /**
     * Observes the user's location updates and updates the [mapSettings] state accordingly.
     */
    private fun userLocationListener() {
        val locations = locationManager.getLowPowerLocations()

        viewModelScope.launch(Dispatchers.IO) {
            locations
                .asFlow()
                .distinctUntilChanged()
                .collect { locationInfo ->
                    val location = locationInfo.point ?: GeoUtils.empty
                    // A missing location is stored as GeoUtils.empty, so userLocation is never set
                    // to null here.
                    mapSettings.value = mapSettings.value.copy(userLocation = location)
                }
        }
    }

    /**
     * Provides a flow of the minimum bounding rectangle (MBR) of the collection being viewed.
     *
     * @return A [Flow] emitting the [GeoRect2] representing the collection's MBR.
     */
    fun getCollectionDetailsMbr(): Flow<GeoRect2?> {
        // Emits on every state change, including ones where the mbr is unchanged.
        return collectionDetailsState.map { it.mbr }
    }

    /**
     * Provides a flow of the map zoom level.
     *
     * @return A [Flow] emitting the current map zoom level as a [Float].
     */
    fun getMapZoom(): Flow<Float> = mapZoom

    /**
     * Provides a flow indicating whether the map is currently expanded.
     *
     * @return A [Flow] emitting a [Boolean] indicating the map's expanded state.
     */
    fun getMapExpanded(): Flow<Boolean> = mapExpanded

    /**
     * Provides a flow indicating whether a download action is pending.
     *
     * @return A [Flow] emitting a [Boolean] indicating the download pending state.
     */
    fun getDownloadPending(): Flow<Boolean> = downloadPending

    /**
     * Handles click events for collections by emitting the associated event as a one-shot value.
     *
     * @param click The [CollectionEvent] triggered by a user action.
     */
    fun onCollectionClick(click: CollectionEvent) {
        // A new wrapper is stored for every click, replacing any event still held.
        clickEventsState.value = OneShotValue(click)
    }

    /**
     * Handles item click events by emitting the associated action as a one-shot value.
     *
     * @param click The [LibraryAction] triggered by a user action.
     */
    fun onTrackClick(click: LibraryAction) {
        itemClickEventsState.value = OneShotValue(click)
    }

    /**
     * Fetches and updates the detailed information for a specific collection.
     *
     * @param collectionUuid The unique identifier (UUID) of the collection.
     */
    fun loadCollectionDetails(collectionUuid: UUID) {
        // Each call starts another collection in viewModelScope. It runs until the ViewModel is
        // cleared.
        viewModelScope.launch {
            val classifiedItemsFlow = (collectionDao.observeCollection(collectionUuid)!! as org.reactivestreams.Publisher<app.library.entity.CollectionEntity>).asFlow().filterNotNull()
            val savedItemsFlow = savedTabHelper.libraryItemsListFlowByCollectionUuid(collectionUuid)
            val sortPreferenceFlow = getSortPreferenceFlow()
            
            // combine emits nothing until all five sources have emitted once. After that, any
            // change in one of them rebuilds the whole state.
            combine(
                classifiedItemsFlow,
                savedItemsFlow,
                sortPreferenceFlow,
                gpxInstalled.asStateFlow(),
                navigationCapableDevicesHelper.getNavigationCapableDevices().asFlow().map { it.isNotEmpty() }
            ) { collection, (classified, markup, mbr, collectionItems), sortPreference, isGpxInstalled, shouldShowNavigateOption ->
                val classifiedById = classified.associateBy { it.uuid }
                // Each collection entry is looked up in classified first, then markup. Entries
                // found in neither are dropped, and dateCreated is replaced by the date paired
                // with the uuid in collectionItems.
                val markupById = markup.associateBy { it.uuid }
                val pairedItems = collectionItems
                    .mapNotNull { (uuid, date) -> (classifiedById[uuid] ?: markupById[uuid])?.copy(dateCreated = date) }

                // Same tab order as the initial state, so the tabs do not shift once data loads.
                val tabs = listOf(
                    TabItem.Data,
                    TabItem.Waypoints,
                    TabItem.Lines
                )
                // Counts come from the full classified and markup lists, not from pairedItems, so
                // they can differ from the listed items when an entry cannot be resolved. Example:
                // 2 classified and 3 markup give 5 items, 3 waypoints and 2 lines.
                val numberOfItems = classified.size + markup.size
                val numberOfPoints = markup.size
                val numberOfLines = classified.size

                // Share is offered only when there is at least one item and GPX is installed.
                val libraryUiState: LibraryUiState = LibraryUiState(
                    selectedSortPreference = sortPreference,
                    libraryItems = pairedItems.sortLibraryItems(sortPreference),
                    numberOfItems = numberOfItems,
                    numberOfWaypoints = numberOfPoints,
                    numberOfLines = numberOfLines,
                    tabs = tabs,
                    shouldShowNavigateOption = shouldShowNavigateOption,
                    shouldShowShareOption = numberOfItems > 0 && isGpxInstalled,
                )

                // A blank or whitespace-only name is shown as the localized "unnamed" label.
                CollectionDetailsUiState(
                    uuid = collection.uuid,
                    name = collection.name.ifBlank { resources.getString(R.string.collection_name_unnamed) },
                    libraryUiState = libraryUiState,
                    mbr = mbr
                )
            }.flowOn(Dispatchers.IO)
                .collect { combinedState ->
                    // Update the collection details state with the combined information.
                    collectionDetailsState.update {
                        // Only these four fields are replaced; chinaMapModeValue is written by the
                        // China map mode listener, and copying from the current value keeps it.
                        // Using update makes both writers atomic against each other.
                        it.copy(
                            uuid = combinedState.uuid,
                            name = combinedState.name,
                            libraryUiState = combinedState.libraryUiState,
                            mbr = combinedState.mbr
                        )
                    }
                }
        }
    }

    /**
     * Updates the user's sort preference for collection items in the UI and persists the setting.
     *
     * @param selectedOption The selected sort preference defined in [SortPreference].
     */
    fun setSortPreference(selectedOption: SortPreference) {
        // The state is not changed here; the new value reaches the screen through
        // collectionItemsSortObservable, which feeds the combine in loadCollectionDetails.
        settingsRepository.setCollectionItemsSortPreference(selectedOption)
    }

    /**
     * Updates the zoom level of the map preview in the UI.
     *
     * @param zoom A Float value representing the desired zoom level.
     */
    fun setMapZoom(zoom: Float) {
        // The value is stored as given, with no clamping.
        mapZoom.value = zoom
    }

    /**
     * Returns a flow that observes the sort preference for collection items.
     */
    private fun getSortPreferenceFlow(): Flow<SortPreference> =
        settingsRepository.getCollectionItemsSortObservable().asFlow()

    /**
     * Any presence other than INSTALLED counts as not installed. The change reaches the share
     * option through the combine in loadCollectionDetails.
     */
    fun updateGpxPresence(presence: GpxFeature.Presence) {
       gpxInstalled.value = (presence == GpxFeature.Presence.INSTALLED)
    }

    /**
     * Starts observing China map mode changes and updates the UI state accordingly.
     */
    private fun chinaMapModeValueListener() {
        viewModelScope.launch {
            chinaMapModeSettingsRepository
                .observeChinaModeEnabled()
                .asFlow()
                .collect { isChinaMode ->
                    collectionDetailsState.update {
                        // update keeps the fields written by loadCollectionDetails.
                        it.copy(
                            chinaMapModeValue = isChinaMode
                        )
                    }
                }
        }
    }

    /**
     * Observes changes to the distance system preference and updates the map settings accordingly.
     */
    private fun distanceSystemListener() {
        viewModelScope.launch(Dispatchers.IO) {
            unitsSettingsRepository
                .distanceSystemObservable
                .asFlow()
                .distinctUntilChanged()
                .collect { distanceSystem ->
                    mapSettings.value = mapSettings.value.copy(distanceSystem = distanceSystem)
                }
        }
    }
}
