/*
 * Builds the library screen's ViewModel for a ViewModelProvider from six held dependencies: app
 * and unit preferences, location, navigation-capable devices, GPX and the saved tab. Whatever
 * class is requested, create returns a new LibraryViewModel.
 */
package app.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings2.AppPreferences
import app.units.UnitPreferences
import location.ExploreLocationManager
import ui.compose.saved.library.LibraryViewModel
import ui.compose.util.SavedTabHelper
import ui.gpx.GpxFeature
import ui.navigationv2.util.NavigationCapableDevicesHelper

class LibraryViewModelFactory(
    val settingsRepository: AppPreferences,
    val unitsSettingsRepository: UnitPreferences,
    val locationManager: ExploreLocationManager,
    val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    val gpxFeature: GpxFeature,
    val savedTabHelper: SavedTabHelper
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never read, and the new LibraryViewModel is cast to the requested T
        // without a check, which the suppression above silences.
        return LibraryViewModel(settingsRepository, unitsSettingsRepository, locationManager, navigationCapableDevicesHelper, gpxFeature, savedTabHelper) as T
    }
}
