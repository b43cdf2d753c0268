/*
 * Holds the dependencies MainActivityViewModel needs and hands them to a
 * ViewModelProvider.Factory, so ViewModelProvider can create the activity's view model with
 * constructor arguments.
 */
package app.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garmin.account.AccountManager
import location.ExploreLocationManager
import app.settings3.LegacyAuthPreference
import app.settings3.UserPromptPreferences
import cloudstorage.AccountDataCloudStorageRepository
import app.sync.model.WebSyncTerminationReporter
import ui.MainActivityViewModel
import util.NetworkConnectionObserver

class MainActivityViewModelFactory(
    private val exploreLocationManager: ExploreLocationManager,
    private val networkConnectionObserver: NetworkConnectionObserver,
    private val legacyAuthRepository: LegacyAuthPreference,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val webSyncTerminationManager: WebSyncTerminationReporter,
    private val accountDataCloudStorageRepository: AccountDataCloudStorageRepository,
    private val userAlertsRepository: UserPromptPreferences
) {

    /**
     * Each call makes a new anonymous factory, but all of them pass the same dependency instances
     * held by this object.
     */
    fun createFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

        // modelClass is never read: every request yields a new MainActivityViewModel cast
        // unchecked to T, so this factory only suits requests for that one class.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainActivityViewModel(
                exploreLocationManager,
                networkConnectionObserver,
                legacyAuthRepository,
                exploreAccessTokenRetriever,
                webSyncTerminationManager,
                accountDataCloudStorageRepository,
                userAlertsRepository
            ) as T
        }
    }
}
