/*
 * Builds a CollectionViewModel from stored preferences, the location manager and the saved-tab
 * helper whenever a ViewModelProvider requests one.
 */
package app.collections.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings2.AppPreferences
import location.ExploreLocationManager
import ui.compose.saved.collections.CollectionViewModel
import ui.compose.util.SavedTabHelper

class CollectionViewModelFactory(
    private val settingsRepository: AppPreferences,
    private val locationManager: ExploreLocationManager,
    private val savedTabHelper: SavedTabHelper,
) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked; each call returns a new CollectionViewModel cast to T, with
     * arguments in the constructor's positional order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CollectionViewModel(savedTabHelper, settingsRepository, locationManager) as T
    }
}
