/*
 * Holds the ten dependencies of SplashScreenActivityViewModel and supplies them through a
 * ViewModelProvider.Factory, which lets ViewModelProvider create that view model with constructor
 * arguments and keep it across configuration changes.
 */
package app.ui.support

import analytics4.EventTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.country.QuariLixGateway
import com.garmin.account.AccountManager
import oauth.V1TokenService
import explore.sync2.ExploreRegionService
import app.settings3.CoroutineDispatcherProvider
import app.settings3.LegacyAuthPreference
import app.sync.model.WebSyncTerminationReporter
import ui.SplashScreenActivityViewModel
import ui.devices.ExploreAccountService
import util.NetworkConnectionObserver

class SplashScreenViewModelFactory(
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val networkConnectionObserver: NetworkConnectionObserver,
    private val legacyAuthRepository: LegacyAuthPreference,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val v1TokenServiceFactory: V1TokenService.V1TokenServiceFactory,
    private val exploreAccountService: ExploreAccountService,
    private val webSyncTerminationManager: WebSyncTerminationReporter,
    private val eventAnalytics: EventTracker,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val authenticationHelper: QuariLixGateway
) {

    /**
     * The returned factory captures this object, so the same dependency instances reach every view
     * model it builds.
     */
    fun createFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

        // The requested modelClass is ignored; whatever class is asked for, the result is a fresh
        // SplashScreenActivityViewModel cast unchecked to T, so the factory only suits requests
        // for that class.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SplashScreenActivityViewModel(
                exploreAccessTokenRetriever,
                networkConnectionObserver,
                legacyAuthRepository,
                regionServiceFactory,
                v1TokenServiceFactory,
                exploreAccountService,
                webSyncTerminationManager,
                eventAnalytics,
                coroutineDispatcherProvider,
                authenticationHelper
            ) as T
        }
    }
}
