/*
 * Holds the screen state for a library of saved waypoints and lines and exposes it to Compose. The
 * state starts from stored settings. It is then replaced in full each time the combined item, sort
 * and device streams emit. A separate flow tracks the user location and distance units. Sort
 * choices are written to settings rather than to the state, and clicks are queued as one-shot
 * values for the UI to consume.
 */
package ui.compose.saved.library

import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.library.LibraryAction
import app.library.LibraryState
import app.library.LibrarySort
import app.library.LibraryUiState
import app.library.sortLibraryItems
import app.settings2.AppPreferences
import app.settings3.OneShotValue
import app.units.UnitPreferences
import kotlinx.coroutines.Dispatchers
import geo3.GeoUtils
import geo3.toGeoPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import location.ExploreLocationManager
import ui.compose.util.SavedTabHelper
import ui.compose.util.SortPreference
import ui.gpx.GpxFeature
import ui.navigationv2.util.NavigationCapableDevicesHelper

class LibraryViewModel(
    private val settingsRepository: AppPreferences,
    private val unitsSettingsRepository: UnitPreferences,
    private val locationManager: ExploreLocationManager,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val gpxFeature: GpxFeature,
    private val savedTabHelper: SavedTabHelper,
) : ViewModel() {

    /**
     * Seeds the screen before combine produces its first value, which needs at least one emission
     * from each of its three streams; fields not set here keep the LibraryUiState defaults.
     */
    private val _uiState = MutableStateFlow(
        LibraryUiState(
            selectedSortPreference = settingsRepository.getLibrarySortPreference(),
            tabs = listOf(TabItem.Data, TabItem.Waypoints, TabItem.Lines),
            shouldShowShareOption = gpxFeature.presence == GpxFeature.Presence.INSTALLED
        )
    )
    /**
     * Starts from the last known point and the current distance setting so both hold values before
     * any stream emits; the two observers below overwrite single fields through update, so their
     * concurrent writes cannot lose each other.
     */
    private val locationUnitsState: MutableStateFlow<LibraryState> = MutableStateFlow(
        LibraryState(
            locationManager.lastKnownPoint,
            unitsSettingsRepository.distanceSystemPreference.get()
        )
    )

    private val pendingClick = MutableStateFlow<OneShotValue<LibraryAction>?>(null)
    /**
     * Read-only view of the last posted action; postClick replaces any value that has not been
     * consumed yet.
     */
    val pendingClicks: Flow<OneShotValue<LibraryAction>?> = pendingClick.asStateFlow()

    /**
     * Each observer launches its own coroutine in viewModelScope, so all three stop when the view
     * model is cleared.
     */
    init {
        observeUserLocation()
        observeDistanceSystem()
        observeLibraryState()
    }

    private fun observeUserLocation() {
        val locationInfo = locationManager.getLowPowerLocations()
        viewModelScope.launch(Dispatchers.IO) {
            // distinctUntilChanged drops repeated identical location infos before they reach the
            // state.
            locationInfo.asFlow()
                .distinctUntilChanged()
                .collect { info ->
                    locationUnitsState.update { it.copy(userLocation = info.location.toGeoPoint()) }
                }
        }
    }

    private fun observeDistanceSystem() {
        viewModelScope.launch(Dispatchers.IO) {
            unitsSettingsRepository.distanceSystemObservable.asFlow()
                .distinctUntilChanged()
                .collect { distance -> locationUnitsState.update { it.copy(distanceSystem = distance) } }
        }
    }

    // Rebuilds the library state whenever the items, the sort order or the device availability change.
    private fun observeLibraryState() {
        viewModelScope.launch {
            // With 3 waypoints in first and 2 lines in second, the merged list of 5 is sorted by
            // sort, and the counts become numberOfItems 5, numberOfWaypoints 3 and numberOfLines
            // 2.
            combine(
                savedTabHelper.libraryItemsListFlow(),
                sortPreferenceStream(),
                navigationCapableDevicesHelper.getNavigationCapableDevices().map { it.isNotEmpty() }
                    .asFlow()
            ) { libraryItems, sort, hasNavigationCapableDevices ->
                LibraryUiState(
                    selectedSortPreference = sort,
                    libraryItems = (libraryItems.first + libraryItems.second).sortLibraryItems(sort),
                    tabs = listOf(TabItem.Data, TabItem.Waypoints, TabItem.Lines),
                    shouldShowNavigateOption = hasNavigationCapableDevices,
                    shouldShowShareOption = gpxFeature.presence == GpxFeature.Presence.INSTALLED,
                    numberOfItems = libraryItems.first.size + libraryItems.second.size,
                    numberOfWaypoints = libraryItems.first.size,
                    numberOfLines = libraryItems.second.size
                )
            }.flowOn(Dispatchers.IO).collect {
                // Each emission replaces the whole state, so a share flag set by updateGpxPresence
                // is recomputed from gpxFeature.presence here; flowOn runs the combining and
                // sorting on IO while this collect runs on the scope's own dispatcher.
                _uiState.value = it
            }
        }
    }

    fun handleClick(click: LibrarySort) {
        // Other LibrarySort cases are ignored, and the state is not touched here, because
        // selectedSortPreference only follows sortPreferenceStream.
        if (click is LibrarySort.Selected) {
            saveSortPreference(click.selectedOption)
        }
    }


    private fun saveSortPreference(sortPreference: SortPreference) {
        settingsRepository.setLibrarySortPreference(sortPreference)
    }

    private fun sortPreferenceStream() = settingsRepository.getLibrarySortObservable().asFlow()

    fun updateGpxPresence(presence: GpxFeature.Presence) {
        // Changes only the share flag and keeps every other field of the current state.
        _uiState.update {
            it.copy(
                shouldShowShareOption = presence == GpxFeature.Presence.INSTALLED
            )
        }
    }

    val uiState: State<LibraryUiState>
        /**
         * Collected again in each composition that reads it; the StateFlow's current value is used
         * as the first value.
         */
        @Composable get() = _uiState.collectAsState()

    fun postClick(click: LibraryAction) {
        pendingClick.value = OneShotValue(click)
    }

}
