/*
 * Holds the dependencies of NavigationMasterFragmentViewModel and hands them to a
 * ViewModelProvider.Factory, so the lifecycle library can build that view model with constructor
 * arguments. The NavigationStateHolder passed in here is the same instance given to every view
 * model this factory creates.
 */
package app.navigation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bearing.format.DurationFormatter2
import app.notification.NavigationNotifier
import app.settings3.CoroutineDispatcherProvider
import app.sync.action.NavigationManager
import com.garmin.explore.sync.library.device.DeviceSyncService
import ui.map.MapSettingsRepository
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel

class NavigationMasterViewModelFactory(
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val navigationNotifications: NavigationNotifier,
    private val navigationManager: NavigationManager,
    private val mapSettingsRepository: MapSettingsRepository,
    private val deviceSyncService: DeviceSyncService,
    private val legacyTimeIntervalFormatter: DurationFormatter2,
    private val navigationStateRepository: NavigationStateHolder,
    private val context: Context
) {
    /**
     * Each call returns a new Factory object, but every such object captures this instance's
     * dependencies.
     */
    fun createViewModelFactory() : ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * modelClass is never consulted. The result is always a
             * NavigationMasterFragmentViewModel cast unchecked to T, so this factory must only be
             * asked for that class.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NavigationMasterFragmentViewModel (
                    navigationCapableDevicesHelper,
                    dispatcherProvider,
                    navigationNotifications,
                    navigationManager,
                    mapSettingsRepository,
                    deviceSyncService,
                    legacyTimeIntervalFormatter,
                    navigationStateRepository,
                    context) as T
            }
        }
    }
}
