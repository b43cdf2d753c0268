/*
 * Sets up the mobile authentication helper once when the observed lifecycle is created, then
 * reacts to sign-in and sign-out. On ON_CREATE it builds OAuth1 consumers and OAuth2 clients for
 * the production, China, test and China-test environments, and passes them with a callback to
 * AuthenticationHelper.initialize. The callback publishes the logged-in state to the token
 * retriever. On sign-out it also launches a coroutine that stops sync work, downloads and
 * notifications, then shows the splash screen. ON_START and ON_STOP toggle a foreground flag that
 * decides whether that splash screen appears.
 */
package authentication

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import auth2.OAuth1ConnectConsumer
import auth2.OAuth1ConnectConsumerConfig
import auth2.OAuth2DIClient
import auth2.OAuth2DIClientSet
import com.garmin.account.AccountManager
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.ShareLogsActor
import com.garmin.explore.sync.library.device.DeviceSyncService
import com.garmin.util.StringRetriever
import auth.AuthSessionManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import map.download.ExploreMapDownloadManager
import account.service.ClientCredentials
import sync.InreachWebSyncWorker
import sync.LibraryWebSyncWorker
import sync.SyncSchedulerAndroidService
import ui.SplashScreenActivity

/**
 * The annotated methods run only after an instance is registered on a lifecycle owner. The class
 * is also the coroutine scope for the sign-out work.
 */
class MobileAuthLifecycleObserver (
    private val applicationContext: Context,
    private val deviceSyncService: DeviceSyncService,
    private val libraryWebSyncWorkerRequester: LibraryWebSyncWorker.LibrarySyncScheduler,
    private val inreachWebSyncWorkerRequester: InreachWebSyncWorker.InreachWebSyncScheduler,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val chinaFeatures: AuthSessionManager
) : LifecycleObserver, CoroutineScope {

    /**
     * This is the parent job of every coroutine launched from this scope. coroutineContext pairs
     * it with the main dispatcher.
     */
    private val coroutineJob: CompletableJob = Job()

    /**
     * Written by the ON_START and ON_STOP handlers and read by showSplashIfForeground, which runs
     * inside a coroutine on Dispatchers.Main.
     */
    private var isInForeground = false //indicates if user is interacting with app

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initMobileAuth() {
        val consumerKey = StringRetriever.getStringById(applicationContext, 1) ?: ""
        val consumerSecret = StringRetriever.getStringById(applicationContext, 2) ?: ""

        // A missing value only logs an error. Initialization goes on with the fallback value in
        // place.
        if ((consumerKey == "") || (consumerSecret == "")) {
            Logger.error("Consumer key or consumer secret missing!")
        }


        // Production and test share key id 1 but take different secrets (id 2 versus id 5). China
        // and China-test both use ids 3 and 4.
        val oAuth1Config = OAuth1ConnectConsumerConfig.Builder()
            .setProdConsumer(
                OAuth1ConnectConsumer(
                    key = StringRetriever.getStringById(applicationContext, 1) ?: "",
                    secret = StringRetriever.getStringById(applicationContext, 2) ?: ""
                )
            )
            .setChinaConsumer(
                OAuth1ConnectConsumer(
                    key = StringRetriever.getStringById(applicationContext, 3) ?: "",
                    secret = StringRetriever.getStringById(applicationContext, 4) ?: ""
                )
            )
            .setTestConsumer(
                OAuth1ConnectConsumer(
                    key = StringRetriever.getStringById(applicationContext, 1) ?: "",
                    secret = StringRetriever.getStringById(applicationContext, 5) ?: ""
                )
            )
            .setChinaTestConsumer(
                OAuth1ConnectConsumer(
                    key = StringRetriever.getStringById(applicationContext, 3) ?: "",
                    secret = StringRetriever.getStringById(applicationContext, 4) ?: ""
                )
            )
            .build()


        // All four environments get the same client id from ClientCredentials.
        val oAuth2Config = OAuth2DIClientSet.Builder()
            .setProd(OAuth2DIClient(oAuthClientIdDataStore.clientId, ""))
            .setChina(OAuth2DIClient(oAuthClientIdDataStore.clientId, ""))
            .setTest(OAuth2DIClient(oAuthClientIdDataStore.clientId, ""))
            .setChinaTest(OAuth2DIClient(oAuthClientIdDataStore.clientId, ""))
            .build()

        val authCallback = object: AuthenticationHelper.MobileAuthCallback {
            override fun onUserSignedIn(account: GarminAccount, type: AuthenticationHelper.UserSignInType) {
                // Subscribers of the logged-in state receive true.
                exploreAccessTokenRetriever.getLoggedInState().onNext(true)
            }

            override fun onUserSignedOut(account: GarminAccount?) {
                exploreAccessTokenRetriever.getLoggedInState().onNext(false)

                // Launched in this observer's scope, so it runs on the main dispatcher. Shutdown
                // finishes before the splash check, because stopWorkersAndCancelNotifications
                // returns only after its steps complete or fail.
                launch {
                    stopWorkersAndCancelNotifications() //must stop workers before splash screen appears
                    showSplashIfForeground(applicationContext)
                }
            }

            override fun onEnvironmentChanged(newEnv: GarminEnvironment) {}

            override fun onAccountStateReset() {}
            override fun onShareLogs(actor: ShareLogsActor) {}

        }

        // The China flag is read once, here, and passed as a plain Boolean.
        AuthenticationHelper.initialize(
            applicationContext,
            oAuth1Config,
            oAuth2Config,
            authCallback,
            isChina = chinaFeatures.isChinaEnabled()
        )
    }

    /**
     * The splash activity starts only if ON_START has run without a later ON_STOP. A sign-out in
     * the background starts nothing.
     */
    private fun showSplashIfForeground(context: Context) {
        if(isInForeground) {
            SplashScreenActivity.start(context)
        }
    }

    private suspend fun stopWorkersAndCancelNotifications() {
        // An exception in any step skips the steps after it, including cancelling notifications.
        // It is logged rather than rethrown, so the caller still goes on to the splash check.
        try {
            //stop all services
            applicationContext.stopService(Intent(applicationContext, SyncSchedulerAndroidService::class.java))
            deviceSyncService.stopCurrentSyncSession()
            libraryWebSyncWorkerRequester.stop()
            inreachWebSyncWorkerRequester.cancel()
            exploreMapDownloadManager.cancelAllDownloads()

            //cancel all notifications
            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
        } catch (e: Exception) {
            Logger.logException(e, "Error while trying to stop workers after sign out")
        }
    }

    /**
     * The main dispatcher plus coroutineJob, so launched work can touch the foreground flag and
     * start activities.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        // After this, a sign-out no longer opens the splash screen.
        isInForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // From here on, a sign-out brings up the splash screen.
        isInForeground = true
    }

}
