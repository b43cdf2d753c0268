/*
 * Drives the main screen's one-time prompts and session checks: it exposes LiveData events for a
 * what's-new screen, a cloud storage prompt, disabled location services and a logged-out state,
 * plus Flow views of prompt and acceptance state. When the ViewModel is registered as a lifecycle
 * observer, the resume and pause handlers work as a pair: each resume opens Rx subscriptions to
 * account or sync-termination streams, and each pause drops them. The screen calls the other
 * public methods directly. They read repositories and post events, and session evaluation hands
 * its work to viewModelScope coroutines on the IO dispatcher, switching back to the main thread to
 * start the splash screen.
 */
package ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cloudstorage.AccountDataCloudStorageRepository
import com.garmin.account.AccountManager
import com.garmin.account.LoggedInStatus
import com.garmin.android.library.mobileauth.AuthenticationHelper
import optional.MaybeValue
import schedulers.BackgroundExecutor
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import location.ExploreLocationManager
import location.LocationServicesState
import logging.Logger2
import schedulers.AndroidSchedulerFactory
import app.settings3.LegacyAuthPreference
import app.settings3.OneShotValue
import app.settings3.UserPromptPreferences
import app.sync.model.WebSyncTermination
import app.sync.model.WebSyncTerminationReporter
import app.sync.model.wrapInOptional
import ui.account.creation.data.CloudStorageAcceptanceState
import util.NetworkConnectionObserver

class MainActivityViewModel(
    private val exploreLocationManager: ExploreLocationManager,
    private val networkConnectionObserver: NetworkConnectionObserver,
    private val legacyAuthRepository: LegacyAuthPreference,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val webSyncTerminationManager: WebSyncTerminationReporter,
    private val accountDataCloudStorageRepository: AccountDataCloudStorageRepository,
    private val userAlertsRepository: UserPromptPreferences
) : ViewModel(), LifecycleObserver {

    /**
     * Each event is posted wrapped in OneShotValue; the backing MutableLiveData stays private and
     * is exposed read-only through the getters below.
     */
    private val cloudStoragePromptMutable = MutableLiveData<OneShotValue<Boolean>>()
    private val locationServicesMutable = MutableLiveData<OneShotValue<LocationServicesState>>()
    private val notLoggedInMutable = MutableLiveData<OneShotValue<Boolean>>()
    private val whatsNewMutable = MutableLiveData<OneShotValue<Boolean>>()

    val whatsNew: LiveData<OneShotValue<Boolean>> get() = whatsNewMutable
    val cloudStoragePrompt: LiveData<OneShotValue<Boolean>> get() = cloudStoragePromptMutable
    val locationServices: LiveData<OneShotValue<LocationServicesState>> get() = locationServicesMutable
    val notLoggedIn: LiveData<OneShotValue<Boolean>> get() = notLoggedInMutable

    /**
     * Set once the location services event has been posted, so checkLocationServices notifies at
     * most once for the life of this ViewModel, which outlasts configuration changes.
     */
    private var locationServicesNotified = false
    /**
     * Holds the subscriptions made on resume; they are cleared on pause.
     */
    private val disposables = CompositeDisposable()

    /**
     * A new combined Flow is built on each access. It emits only after both streams have emitted,
     * and it is true only when the first stream is true and the second is false; for example, true
     * and true gives false.
     */
    val shouldShowWhatWillBeNew: Flow<Boolean>
        get() = combine(
            userAlertsRepository.getShouldShowWhatsNewStream().asFlow(),
            userAlertsRepository.getHasSeenWhatsNewStream().asFlow()
        ) { shouldShowWhatWillBeNew, shouldBeShown ->
            shouldShowWhatWillBeNew && !shouldBeShown
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun handleAccountState() {
        // There are two paths. Before legacy auth has been evaluated, it watches for a logged-out
        // status. Afterwards, it watches sync terminations for the active account, and it does
        // nothing when there is no active account or guid.
        if (!legacyAuthRepository.legacyAuthEvaluated) {
            disposables.add(
                exploreAccessTokenRetriever.observeLoggedInStatus()
                    .subscribeOn(BackgroundExecutor.scheduler())
                    .observeOn(AndroidSchedulerFactory.scheduler())
                    .subscribe({ status: LoggedInStatus ->
                        if (status === LoggedInStatus.NotLoggedIn) {
                            // Only NotLoggedIn posts; other statuses are ignored, and errors are
                            // only logged.
                            notLoggedInMutable.postValue(OneShotValue(true))
                        }
                    }) { throwable: Throwable -> Logger2.d(throwable) }
            )
        } else {
            AuthenticationHelper.getActiveAccount()?.customerGuid?.let { accountGuid ->
                val guid = UUID.fromString(accountGuid)
                // wrapInOptional turns each emission into a MaybeValue, so an absent termination
                // can arrive; isPresent is checked before get.
                disposables.add(
                    webSyncTerminationManager.observeTerminations(guid).wrapInOptional()
                        .subscribeOn(BackgroundExecutor.scheduler())
                        .observeOn(AndroidSchedulerFactory.scheduler())
                        .subscribe({ termination: MaybeValue<WebSyncTermination> ->
                            if (termination.isPresent &&
                                termination.get().description == WebSyncTermination.TerminationDescription.CompletedDescription
                            ) {
                                // Only a termination whose description is CompletedDescription
                                // triggers the what's-new event.
                                whatsNewMutable.postValue(OneShotValue(true))
                            }
                        }) { e: Throwable? -> Logger2.d(e) }
                )
            }
        }
    }

    /**
     * Only true is ever posted: when check is false, or acceptance is anything other than None,
     * nothing is posted.
     */
    fun showCloudStoragePromptIfNeeded(check: Boolean) {
        if (check) {
            val need = accountDataCloudStorageRepository.currentAcceptanceState() == CloudStorageAcceptanceState.None
            if (need) {
                cloudStoragePromptMutable.postValue(OneShotValue(need))
            }
        }
    }

    fun handleMobileAuthSessionEvaluate(context: Context) {
        // Called with false as the evaluation argument; any account state not listed falls through
        // to the empty else branch.
        when (AuthenticationHelper.evaluateAccountState(false)) {
            AuthenticationHelper.AccountState.NO_SYSTEM_ACCOUNT,
            AuthenticationHelper.AccountState.SIGNED_OUT -> {
                // Publishes logged-out before the network check, so observers of the logged-in
                // state update immediately.
                exploreAccessTokenRetriever.getLoggedInState().onNext(false)
                // The internet check runs on IO and the splash screen is started on Main. When
                // offline, the splash starts only if legacy auth was already evaluated, so an
                // offline first evaluation leaves the user on the current screen. The coroutine is
                // cancelled if the ViewModel is cleared first.
                viewModelScope.launch(Dispatchers.IO) {
                    if (networkConnectionObserver.hasInternetAccess()) {
                        withContext(Dispatchers.Main) {
                            SplashScreenActivity.start(context)
                        }
                    } else {
                        if (legacyAuthRepository.legacyAuthEvaluated) {
                            withContext(Dispatchers.Main) {
                                SplashScreenActivity.start(context)
                            }
                        }
                    }
                }
            }
            AuthenticationHelper.AccountState.SIGNED_IN -> {
                // Publishes logged-in, then saves the current access token off the main thread.
                exploreAccessTokenRetriever.getLoggedInState().onNext(true)
                viewModelScope.launch(Dispatchers.IO) {
                    exploreAccessTokenRetriever.saveCurrentAccessToken()
                }
            }
            else -> {} // no-op
        }
    }

    fun checkLocationServices() {
        val servicesState = exploreLocationManager.servicesState()
        // Both conditions must hold: an instance that has already notified posts nothing, and
        // neither do active services.
        if (!locationServicesNotified && !servicesState.isActive) {
            locationServicesNotified = true
            locationServicesMutable.postValue(OneShotValue(servicesState))
        }
    }

    /**
     * The Rx stream is subscribed when the Flow is collected and disposed when collection is
     * cancelled.
     */
    fun observeCloudStorageAcceptance(): Flow<CloudStorageAcceptanceState> {
        return accountDataCloudStorageRepository.observeAcceptanceState().asFlow()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun clearDisposable() {
        // clear rather than dispose keeps the container reusable, so the next resume can add new
        // subscriptions.
        disposables.clear()
    }
}
