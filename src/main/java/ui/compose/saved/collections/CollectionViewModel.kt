/*
 * Holds the state for the saved-collections screens: the sort choice, the collection lists, the
 * user's location and a page index. The sort option is read from preferences at construction and
 * saved again whenever it changes. Location updates start in init and go into a separate location
 * state. The two collection listeners start only when called, and each call launches a new
 * collector on the IO dispatcher that copies incoming lists into the UI state.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import collections.CollectionLocationState
import app.collections.nav.CollectionUiState
import geo3.toGeoPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import location.ExploreLocationManager
import app.settings2.AppPreferences
import ui.compose.util.SavedTabHelper
import ui.compose.util.SortPreference

class CollectionViewModel(
    private val savedTabHelper: SavedTabHelper,
    private val settingsRepository: AppPreferences,
    private val locationManager: ExploreLocationManager
) : ViewModel() {

    private val _uiState: MutableStateFlow<CollectionUiState> =
        MutableStateFlow(CollectionUiState(sortOption = settingsRepository.getCollectionsSortPreference()))
    /**
     * Seeded with the last known point so it has a value before the first low-power update
     * arrives.
     */
    private val locationState = MutableStateFlow(CollectionLocationState(locationManager.lastKnownPoint))

    /**
     * Stays null until the first collections list arrives; after that it holds the list size, so
     * three collections give 3.
     */
    private val pageIndex: MutableStateFlow<Int?> = MutableStateFlow(null)
    val pageIndexFlow: Flow<Int?> = pageIndex.asStateFlow()

    init {
        userLocationListener()
    }

    fun updateSortOption(option: SortPreference) {
        settingsRepository.setCollectionsSortPreference(option)
        // The preference is written first; copy keeps every other field of the state as it was.
        _uiState.update { it.copy(sortOption = option) }
    }

    fun userLocationListener() {
        val locationInfo = locationManager.getLowPowerLocations()
        viewModelScope.launch(Dispatchers.Main) {
            // distinctUntilChanged drops consecutive equal emissions, so a repeated fix does not
            // rebuild the location state.
            locationInfo.asFlow().distinctUntilChanged().collect { location ->
                locationState.value = locationState.value.withLocation(location.location.toGeoPoint())
            }
        }
    }

    fun addCollectionListenerForCollectionsPage() {
        viewModelScope.launch(Dispatchers.IO) {
            savedTabHelper.collectionListFlow().collect { collectionsList ->
                _uiState.update { it.copy(collections = collectionsList) }
                pageIndex.value = collectionsList.size
            }
        }
    }

    fun addCollectionListenerForSavedPage() {
        viewModelScope.launch(Dispatchers.IO) {
            savedTabHelper.latestCollectionsListFlow().collect { latestCollections ->
                _uiState.update { it.copy(latestCollections = latestCollections) }
            }
        }
    }

    val uiState: State<CollectionUiState>
        /**
         * collectAsState subscribes inside composition, so this getter can only be read from a
         * composable.
         */
        @Composable get() = _uiState.collectAsState()
}
