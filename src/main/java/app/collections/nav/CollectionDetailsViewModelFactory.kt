/*
 * Supplies the dependencies a CollectionDetailsViewModel needs whenever a ViewModelProvider asks
 * for one. The factory holds the library DAO, preference repositories, location, navigation, GPX,
 * resources, China map mode and saved-tab helpers, and passes them positionally to the view model
 * constructor.
 */
package app.collections.nav

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.LibraryDao
import app.settings2.AppPreferences
import app.units.UnitPreferences
import location.ExploreLocationManager
import ui.compose.saved.collections.CollectionDetailsViewModel
import ui.compose.util.SavedTabHelper
import ui.gpx.GpxFeature
import ui.map.ChinaMapModeSettingsRepository
import ui.navigationv2.util.NavigationCapableDevicesHelper

class CollectionDetailsViewModelFactory(
    private val collectionDao: LibraryDao,
    private val settingsRepository: AppPreferences,
    private val unitsSettingsRepository: UnitPreferences,
    private val locationManager: ExploreLocationManager,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val gpxFeature: GpxFeature,
    private val resources: Resources,
    private val chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository,
    private val savedTabHelper: SavedTabHelper,
) : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted; each call constructs a new CollectionDetailsViewModel and casts
     * it to T, which the suppression covers.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are passed by position, so their order must match the view model constructor's
        // parameter order.
        return CollectionDetailsViewModel(
            collectionDao,
            settingsRepository,
            unitsSettingsRepository,
            locationManager,
            navigationCapableDevicesHelper,
            gpxFeature,
            resources,
            chinaMapModeSettingsRepository,
            savedTabHelper,
        ) as T
    }
}
