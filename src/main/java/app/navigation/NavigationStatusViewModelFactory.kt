/*
 * Captures the dependencies of NavigationStatusFragmentViewModel and exposes a
 * ViewModelProvider.Factory that builds that view model from them. Arguments are passed
 * positionally in the view model's constructor order, so a change to that constructor must be
 * mirrored here.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.LibraryDao
import app.settings3.ClockSource
import app.settings3.CoroutineDispatcherProvider
import app.sync.action.NavigationManager
import app.units.UnitPreferences
import device.model.DeviceManager
import geolocation.GeolocationManager
import ui.navigationv2.viewmodel.NavigationStatusFragmentViewModel
import ui.stringformat.DateFormatter

class NavigationStatusViewModelFactory(
    private val navigationManager: NavigationManager,
    private val unitsSettingsRepository: UnitPreferences,
    private val exploreDeviceManager: DeviceManager,
    private val collectionDao: LibraryDao,
    private val dateFormatter: DateFormatter,
    private val geolocationPreferences: GeolocationManager,
    private val dispatchers: CoroutineDispatcherProvider,
    private val dateProvider: ClockSource,
) {
    fun createViewModelFactory(): ViewModelProvider.Factory {

        return object : ViewModelProvider.Factory {

            /**
             * The requested modelClass is not checked. Each call builds a new
             * NavigationStatusFragmentViewModel and casts it unchecked to T, so this factory
             * serves only that class.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NavigationStatusFragmentViewModel(
                    navigationManager,
                    unitsSettingsRepository,
                    exploreDeviceManager,
                    collectionDao,
                    dateFormatter,
                    geolocationPreferences,
                    dispatchers,
                    dateProvider
                ) as T
            }
        }
    }
}
