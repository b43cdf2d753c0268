/*
 * Builds DeviceSetupViewModel instances by holding the services, stores and analytics helpers the
 * view model needs. It combines them with a per-call DeviceSetupModel. Construction goes through a
 * ViewModelProvider.Factory, so the provider decides when create runs.
 */
package devices.explore.list

import analytics.EventTrackingDeviceNameHelper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.device4.ExploreWebSyncHistoryDao
import app.pairing3.DeviceSetupModel
import app.settings3.PairingPreferences
import app.settings3.UserPromptPreferences
import analytics4.EventTracker
import com.garmin.account.AccountManager
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import com.garmin.explore.deviceinteraction.pairing.DeviceSetupService
import ui.devices.DeviceFragmentHelper
import ui.devices.pairing.DeviceSetupViewModel

/**
 * Simple factory to create view models
 */
class DeviceSetupViewModelFactory(
    private val deviceSetupService: DeviceSetupService,
    private val gcmAppRemote: GcmAppRemote,
    private val deviceFragmentHelper: DeviceFragmentHelper,
    private val eventAnalytics: EventTracker,
    private val pairedDevicesSharedPreferences: PairingPreferences,
    private val exploreWebSyncHistoryDao: ExploreWebSyncHistoryDao,
    private val loggedIntStatusObservables: AccountManager.ExploreAccessTokenRetriever,
    private val eventTrackingDeviceNameHelper: EventTrackingDeviceNameHelper,
    private val userAlertsRepository: UserPromptPreferences
) {
    /**
     * Each call returns a new anonymous factory that captures the given setup model. The
     * constructor dependencies are shared by every view model built through any of these
     * factories.
     */
    fun createViewModelFactory(setupDeviceModel: DeviceSetupModel): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * modelClass is not consulted: every call builds a DeviceSetupViewModel and casts it
             * unchecked to T, so this factory only serves requests for that class.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T = DeviceSetupViewModel(
                setupDeviceModel,
                deviceSetupService,
                gcmAppRemote,
                deviceFragmentHelper,
                eventAnalytics,
                pairedDevicesSharedPreferences,
                exploreWebSyncHistoryDao,
                loggedIntStatusObservables,
                eventTrackingDeviceNameHelper,
                userAlertsRepository
            ) as T
        }
    }
}
