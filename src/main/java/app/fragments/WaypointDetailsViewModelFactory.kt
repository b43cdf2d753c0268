/*
 * Holds every dependency that a waypoint-details view model needs and hands them out through a
 * ViewModelProvider.Factory. Each call to viewModelFactory returns a new factory object. Each
 * create call on that factory builds a fresh WaypointDetailsViewModel from the same twelve stored
 * collaborators, so all models made through it share those instances.
 */
package app.fragments

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.ElevationFormatter
import app.library.entity.LibraryDao
import app.map.ElevationService
import app.units.UnitPreferences
import geolocation.GeolocationManager
import location.ExploreLocationManager
import ui.compose.saved.waypoint.WaypointDetailsViewModel
import ui.compose.util.SavedTabHelper
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.stringformat.DateFormatter

class WaypointDetailsViewModelFactory(
    private val collectionDao: LibraryDao,
    private val resources: Resources,
    private val elevationFormatter: ElevationFormatter,
    private val dateFormatter: DateFormatter,
    private val coordinateFormatter: CoordinateFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val locationManager: ExploreLocationManager,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val geoLocationPreferences: GeolocationManager,
    private val savedTabHelper: SavedTabHelper,
    private val elevationLookup: ElevationService,
) {
    fun viewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * modelClass is not consulted: every request builds the same view model type, which is
             * then cast unchecked to T.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The arguments are passed by position, so their order here must match the view
                // model constructor's parameter order; swapping two of the same type would still
                // compile.
                return WaypointDetailsViewModel(
                    collectionDao,
                    resources,
                    elevationFormatter,
                    dateFormatter,
                    coordinateFormatter,
                    distanceFormatter,
                    unitsSettingsRepository,
                    locationManager,
                    navigationCapableDevicesHelper,
                    geoLocationPreferences,
                    savedTabHelper,
                    elevationLookup,
                ) as T
            }
        }
    }
}
