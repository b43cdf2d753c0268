/*
 * Hosts the app's main screen: a navigation container plus a bottom navigation bar, with three
 * bound services and several lifecycle observers attached to it. onCreate binds the services,
 * registers the observers and schedules periodic work. It then sets up flow collectors that order
 * the start-up prompts: the what-will-be-new dialog, the cloud-storage dialog and the location
 * permission request. Intent extras are turned into navigation or device setup: the weather and
 * map request types once on first creation, pairing on every resume. Each resume adds RxJava
 * subscriptions to one CompositeDisposable, which onPause clears, and analytics events are logged
 * on start.
 */
package ui

import analytics.ExploreAnalytics
import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.findNavController
import app.dortezo.ResultFilter
import app.dortezo.fragmentsExpectingResult
import b00.WhatWillBeNewDialogFragment
import com.garmin.account.AccountManager
import com.garmin.account.LoggedInStatus
import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType
import com.garmin.util.EnvironmentCheck
import com.synenex.map_snapshots_database.SnapshotType
import connectapi.ConnectAPIHelper
import explore.consent.ConsentRepository
import device.unit.UnitId
import device.unit.unitIdFromLong
import devices.ExploreDeviceRetriever
import devices.messages.MessengerIntegrationObserver
import devices.messages.MessengerIntegrationService
import app.sync.model.ActivityDependency
import app.playservices.ErrorDialogHelper
import app.playservices.ThemeManager
import geolocation.GeolocationManager
import geolocation.WhereAmIUpdateWorker
import app.map2.MapConfigProvider
import java.util.UUID
import app.map.download.fragmentsOverridingBackPress
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ks.DeviceInfoLoggingService
import location.ExploreLocationManager
import map.MapEngineService
import map.download.ExploreMapDownloadManager
import map.download.MapDownloadService
import sync.SyncSchedulerAndroidService
import analytics4.EventTracker
import devicesetup.DeviceSetupIntents
import ui.account.creation.data.AccountDataCloudStorageSource
import ui.account.creation.data.CloudStorageAcceptanceState
import ui.bottomnavigation.BottomNavigationViewManager
import ui.devices.ExploreAccountService
import ui.devices.syncstatus.SyncStatusObserver
import ui.devices.wifi.GetExploreDevicesWorker
import ui.feedback.FeedbackManager
import ui.gpx.GpxFeature
import ui.map.CollectionsChangesObserver
import ui.map.MapSnapshotGeneratorCollectionsObserver
import ui.map.MapViewConfiguration
import ui.messages.details.MessageDetailsModel
import ui.update.AppUpdater
import sensors.DisplayRotationTracker
import util.LocationPermissionDialogFragment
import util.NetworkConnectionObserver
import app.ui.support.MapSnapshotHost
import app.ui.support.MapSnapshotsListener
import app.ui.support.ResumeHandler
import app.ui.support.MainActivityViewModelFactory
import app.ui.support.bind
import app.ui.support.unbind
import app.binding.ActivityMainBinding
import yz.AccountDataCloudStorageDialogFragment
import app.settings3.ActivityHelper
import app.settings3.AppUpdateAvailability
import app.settings3.ChinaAppUpdates
import app.settings3.PermissionHelper
import app.settings3.ResumeHandlerGate
import base.BaseActivity
import app.map.updates.WeeklyMapUpdateScheduler

/**
 * ResultFilter is served by accepts, the permission dialog callbacks lead to
 * requestLocationPermission, and both snapshot interfaces forward to
 * mapSnapshotGeneratorCollectionsObserver inside launchWhenStarted blocks. MapConfigProvider is
 * answered with one fixed configuration.
 */
class MainActivity : BaseActivity(),
    ResultFilter,
    LocationPermissionDialogFragment.PermissionDialogListener,
    MapSnapshotsListener,
    MapSnapshotHost,
    MapConfigProvider {

    /**
     * Each lateinit field below must hold a value by the time the activity code first reads it,
     * mostly in onCreate. Reading one that was never assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomNavigationViewManager: BottomNavigationViewManager

    lateinit var syncStatusObserver: SyncStatusObserver

    lateinit var snackbarManager: SnackbarManager

    lateinit var tokenRetriever: AccountManager.ExploreAccessTokenRetriever

    lateinit var activityDependency: ActivityDependency

    lateinit var displayRotationTracker: DisplayRotationTracker

    lateinit var servicesAvailabilityChecker: ErrorDialogHelper

    lateinit var themeManager: ThemeManager

    lateinit var deviceInfoLoggingService: DeviceInfoLoggingService

    lateinit var weeklyMapUpdateScheduler: WeeklyMapUpdateScheduler

    lateinit var whereAmIUpdateWorkerScheduler: WhereAmIUpdateWorker.WorkScheduler

    lateinit var consentRepository: ConsentRepository

    lateinit var accountService: ExploreAccountService

    lateinit var gpxFeature: GpxFeature

    lateinit var binding: ActivityMainBinding

    lateinit var statusBarOpacityManager: StatusBarOpacityManager

    lateinit var appUpdater: AppUpdater

    lateinit var feedbackManager: FeedbackManager

    lateinit var eventTracker: EventTracker

    lateinit var appUpdateAvailability: AppUpdateAvailability

    lateinit var activityHelper: ActivityHelper

    lateinit var resumeHandlerGate: ResumeHandlerGate

    lateinit var viewModelFactoryProvider: MainActivityViewModelFactory

    lateinit var mapDownloadManager: ExploreMapDownloadManager

    lateinit var getExploreDevicesRequester: GetExploreDevicesWorker.Requester

    lateinit var networkConnectionObserver: NetworkConnectionObserver

    lateinit var gcmCacheDevicesDao: GcmCacheDevicesDao

    lateinit var exploreDeviceRetriever: ExploreDeviceRetriever

    lateinit var chinaAppUpdates: ChinaAppUpdates

    lateinit var messengerIntegrationObserver: MessengerIntegrationObserver

    lateinit var messengerIntegrationService: MessengerIntegrationService

    lateinit var geolocationLocationPreferences: GeolocationManager.LocationPreferences

    lateinit var locationManager: ExploreLocationManager

    lateinit var connectApiHelper: ConnectAPIHelper

    lateinit var resumeHandler: ResumeHandler

    lateinit var mapSnapshotGeneratorCollectionsObserver: MapSnapshotGeneratorCollectionsObserver

    internal lateinit var collectionsChangesObserver: CollectionsChangesObserver

    /**
     * The factory is only built on first access of viewModel, which happens in
     * setupLifeCycleObservers. viewModelFactoryProvider must therefore be set before onCreate
     * reaches that call.
     */
    private val viewModel: MainActivityViewModel by viewModels { viewModelFactoryProvider.createFactory() }

    /**
     * Holds the subscriptions made in onResume; onPause clears it, so each resume starts from none
     * instead of stacking duplicates.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    private lateinit var deviceInfoLoggingHandle: DeviceInfoLoggingService.DeviceInfoLoggingHandle

    /**
     * Written into the saved-state bundle under PREVIOUS_DESTINATION_ID in onSaveInstanceState.
     */
    var lastPreviousDestinationId = 0

    /**
     * The three connections are bound in onCreate through setupServiceSplashScreens and unbound in
     * onDestroy, so each bind has one matching unbind per activity instance.
     */
    private val syncSchedulerBinder =
        BoundServiceConnection.create<SyncSchedulerAndroidService, SyncSchedulerAndroidService.LocalBinder>()
    private val mapEngineBinder =
        BoundServiceConnection.create<MapEngineService, MapEngineService.LocalBinder>()
    private val mapDownloadBinder =
        BoundServiceConnection.create<MapDownloadService, MapDownloadService.LocalBinder>()

    /**
     * Looked up again on every access. The container only exists after setView has called
     * setContentView, so any read earlier than that fails.
     */
    private val navController: NavController
        get() = findNavController(R.id.exploreNavContainer)

    // Fine location is denied and the system asks for a rationale
    private val isLocationRationaleNeeded: Boolean
        get() = androidx.core.content.ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED &&
            shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Installing SplitCompat here makes code and resources from on-demand split modules reachable
     * from this activity.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this)
    }

    /**
     * Order matters here: the theme is applied before setView inflates the layout, and setView
     * must run before anything that reads navController or binding. The savedInstanceState == null
     * checks limit one-off work to a first creation, not a recreation such as after a rotation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A finish() call made in setupRobotCheck does not end onCreate; every later step still
        // runs before the activity is torn down.
        setupRobotCheck()
        themeManager.applyTheme(themeManager.currentTheme())
        setupServiceSplashScreens()
        deviceInfoLoggingHandle = deviceInfoLoggingService.start(this)
        setView()
        setupLifeCycleObservers()
        if (savedInstanceState == null) {
            servicesAvailabilityChecker.showServicesUnavailableDialogIfNecessary(
                this,
                "services_unavailable",
                0
            )
            // Restarts the download service in the foreground with its progress display whenever
            // some map packages are still in progress. An empty list starts nothing.
            lifecycleScope.launch {
                if (mapDownloadManager.getInProgressPackagesSuspendable().isNotEmpty()) {
                    androidx.core.content.ContextCompat.startForegroundService(applicationContext, MapDownloadService.createShowProgressIntent(applicationContext))
                }
            }
        }
        setupDownloadUpdatesTimer()
        setupBackgroundDownloadUpdateTimer()
        setupFindMyWatchTimer()
        // true only on first creation, so the view model can tell a fresh start from a recreation.
        viewModel.showCloudStoragePromptIfNeeded(savedInstanceState == null)
        viewModel.checkLocationServices()
        handleShowLocationPermissionsRequest()
        handleShowWhatWillBeNew()
        handleShowAccountDataCloudStorageEvent()
        // The flag is also set true after the call, so a second onCreate on the same instance
        // would not navigate again.
        if (savedInstanceState == null && !handledMessengerDeepLink) {
            handleDeepLinkIntent()
            handledMessengerDeepLink = true
        }
        observeViewModel()
        checkForChinaAppUpdates()
        maybeRequestNotificationPermission()
        mapSnapshotGeneratorCollectionsObserver.onViewCreated()
    }

    /**
     * The view model is registered as an observer too, so it receives the activity lifecycle
     * events. The updater is only added when appUpdateAvailability reports support.
     */
    private fun setupLifeCycleObservers() {
        lifecycle.run {
            addObserver(bottomNavigationViewManager)
            addObserver(syncStatusObserver)
            addObserver(snackbarManager)
            addObserver(statusBarOpacityManager)
            addObserver(viewModel)
            if (appUpdateAvailability.isSupported()) { addObserver(appUpdater) }
            addObserver(messengerIntegrationObserver)
            addObserver(collectionsChangesObserver)
        }
    }

    private fun setupServiceSplashScreens() {
        bind(syncSchedulerBinder)
        bind(mapEngineBinder)
        bind(mapDownloadBinder)
    }

    // Closes the activity when an automated environment is detected
    private fun setupRobotCheck() {
        // The activity stays open only when all three hold: the 2 flag of the status code is
        // clear, the check is supported, and isCompatible returns false. Any other combination
        // logs an error and calls finish.
        if (
            (EnvironmentCheck.getStatusCode(this) and 2) == 0 &&
            EnvironmentCheck.isSupported(this) &&
            !EnvironmentCheck.isCompatible(this)
        ) {
            return
        }
        timber.log.Timber.e("Robot detected")
        finish()
    }

    private fun setupDownloadUpdatesTimer() {
        // The interval is read from an integer resource in minutes and widened to Long for the
        // scheduler.
        weeklyMapUpdateScheduler.schedulePeriodicCheck(resources.getInteger(R.integer.check_for_map_updates_interval_in_minutes).toLong())
    }

    private fun setupBackgroundDownloadUpdateTimer() {
        whereAmIUpdateWorkerScheduler.enqueuePeriodicWork()
    }

    private fun setupFindMyWatchTimer() {
        lifecycleScope.launch {
            gpxFeature.initialize()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A deep link is not handed to the NavController once the activity is finishing or
        // destroyed.
        if (isFinishing || isDestroyed) {
            return
        }
        navController.handleDeepLink(intent)
    }

    private fun checkForChinaAppUpdates() {
        chinaAppUpdates.check(this) { }
    }

    /**
     * Runs on every start, so both analytics groups are logged again each time the activity comes
     * back to the foreground.
     */
    override fun onStart() {
        super.onStart()
        logPairedDevicesCountAnalytics()
        logInReachDelegatedAnalytics()
    }

    private fun logPairedDevicesCountAnalytics() {
        // Compares two device lists by unit id. Example: shared devices A, B and C with paired
        // devices A and D give a paired count of 2 and a count of 2 for devices only on the shared
        // list (B and C). Each count is bucketed by getDevicesCountParameter.
        lifecycleScope.launch {
            val garminConnectDevicesIds = withContext(Dispatchers.IO) {
                exploreDeviceRetriever.getSharedDevices()
            }.map { UnitId.unitIdFromLong(it.unitID) }
            val pairedDevicesIds = withContext(Dispatchers.IO) {
                gcmCacheDevicesDao.pairedDevicesSuspend()
            }.map { it.unitId }
            val gcmOnlyDevicesCount = garminConnectDevicesIds.filterNot { pairedDevicesIds.contains(it) }.size
            eventTracker.logEvent(
                ExploreAnalytics.Event.PairedDevicesCount,
                getDevicesCountParameter(pairedDevicesIds.size)
            )
            eventTracker.logEvent(
                ExploreAnalytics.Event.DevicesGcmCount,
                getDevicesCountParameter(gcmOnlyDevicesCount)
            )
        }
    }

    private fun logInReachDelegatedAnalytics() {
        // Counts are compared, not ids. Example: 3 compatible devices with 1 delegated logs both
        // events; 2 with 2 delegated logs only the delegated one. With no compatible devices
        // nothing is logged.
        lifecycleScope.launch(Dispatchers.IO) {
            val inReachDevices = messengerIntegrationService.getPairedDevicesCompatibleWithMessenger()
            val delegatedDeviceIds = messengerIntegrationService.getDelegatedDevices()
            if (inReachDevices.isNotEmpty()) {
                if (delegatedDeviceIds.isNotEmpty()) {
                    eventTracker.logEvent(ExploreAnalytics.Event.InReachDelegatedToMessenger)
                }
                if (inReachDevices.size > delegatedDeviceIds.size) {
                    eventTracker.logEvent(ExploreAnalytics.Event.InReachNotDelegated)
                }
            }
        }
    }

    /**
     * Buckets a count for analytics; 0 to 4 map one to one and anything larger, for example 7,
     * falls into FIVE_AND_ABOVE.
     */
    private fun getDevicesCountParameter(deviceCount: Int): ExploreAnalytics.Parameter.DevicesCount =
        when (deviceCount) {
            0 -> ExploreAnalytics.Parameter.DevicesCount.ZERO
            1 -> ExploreAnalytics.Parameter.DevicesCount.ONE
            2 -> ExploreAnalytics.Parameter.DevicesCount.TWO
            3 -> ExploreAnalytics.Parameter.DevicesCount.THREE
            4 -> ExploreAnalytics.Parameter.DevicesCount.FOUR
            else -> ExploreAnalytics.Parameter.DevicesCount.FIVE_AND_ABOVE
        }

    /**
     * Back presses first go to fragments of the current navigation fragment that override back
     * handling. Every such fragment is called, and the press counts as handled whenever at least
     * one exists.
     */
    override fun onBackPressed() {
        val backPressHandlers = supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager
            ?.fragmentsOverridingBackPress()
        val handled = if (backPressHandlers != null) {
            backPressHandlers.forEach { it.handleBackPress() }
            backPressHandlers.any()
        } else {
            false
        }
        if (!handled) {
            // On the start destination the activity finishes instead of letting the default
            // handling pop the stack.
            if (bottomNavigationViewManager.isOnStartDestination()) {
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * The resume handler is skipped while the gate is closed. Everything after it runs on every
     * resume, so the two Rx observers are subscribed again here after onPause has cleared them.
     */
    override fun onResume() {
        super.onResume()
        if (!resumeHandlerGate.isClosed()) {
            resumeHandler.handle()
        }
        viewModel.handleMobileAuthSessionEvaluate(this)
        handleDevicePairIntent()
        startObserveDisplayRotation()
        observeFeedbackBanner()
        startObserveLoginStatus()
        saveConsentCountryResponse()
    }

    private fun observeViewModel() {
        // event.take() yields true only once per event, so the splash restart fires once.
        // CLEAR_TOP plus finish replaces this activity instead of stacking a second copy.
        viewModel.whatsNew.observe(this) { event ->
            if (event.take() == true) {
                val intent = Intent(this, SplashScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        }

        // Same one-shot pattern: a not-logged-in event signs the user out once.
        viewModel.notLoggedIn.observe(this) { event ->
            if (event.take() == true) {
                AuthenticationHelper.signOut()
            }
        }
    }

    /**
     * Only intents whose request type extra equals EXTRA_INTENT_REQUEST_TYPE_PAIR_PROFILE (100) go
     * further; a missing extra reads as -1 and returns.
     */
    private fun handleDevicePairIntent() {
        if (intent?.getIntExtra(EXTRA_INTENT_REQUEST_TYPE, -1) != EXTRA_INTENT_REQUEST_TYPE_PAIR_PROFILE) {
            return
        }

        // Part numbers come from the comma-separated extra plus the deep-link query value.
        // Example: extra "A,B" and data "?productNumber=C" give A, B and C.
        val partNumbers = intent.getStringExtra(EXTRA_INTENT_PART_NUMBER)?.split(",") ?: emptyList()
        val knownPartNumbers =
            partNumbers + listOfNotNull(intent.data?.getQueryParameter(DEEP_LINK_QUERY_PART_NUMBER_KEY))

        // A missing or non-numeric deviceId becomes null and is later passed on as -1.
        val deviceUnitId = intent.data?.getQueryParameter(DEEP_LINK_QUERY_DEVICE_ID_KEY)?.toLongOrNull()

        if (knownPartNumbers.isEmpty()) {
            return
        }

        // The lookup waits until the activity is started and runs on the IO dispatcher; the set
        // removes duplicate part numbers.
        lifecycleScope.launchWhenStarted {
            val device = withContext(Dispatchers.IO) {
                accountService.findSupportedDevice(knownPartNumbers.toSet())
            }

            // When no supported device matches, nothing happens and the activity stays. When one
            // matches, device setup is started with the return package and intent extras (empty
            // when absent) and this activity finishes.
            device?.let { foundDevice ->
                DeviceSetupIntents.create(
                    applicationContext,
                    foundDevice,
                    intent?.extras?.getString(EXTRA_INTENT_RETURN_PACKAGE, "") ?: "",
                    intent?.extras?.getString(EXTRA_INTENT_RETURN_INTENT, "") ?: "",
                    deviceUnitId ?: -1L,
                    false
                ).run {
                    startActivity(this)
                    finish()
                }
            }
        }
    }

    /**
     * Handles request types 200 and 300 by navigating to a deep-link URI built from a string
     * resource. Type 100 and a missing extra (-1) do nothing here, since pairing is handled in
     * onResume.
     */
    private fun handleDeepLinkIntent() {
        val requestType = intent?.getIntExtra(EXTRA_INTENT_REQUEST_TYPE, -1)
        when (requestType) {
            EXTRA_INTENT_REQUEST_TYPE_WEATHER_UNITS -> navController.navigate(
                Uri.parse(
                    getString(
                        R.string.deep_link_weather_select_location_fmt,
                        "true",
                    ),
                ),
            )
            EXTRA_INTENT_REQUEST_TYPE_SHARE_OR_REQUEST_MAP -> {
                // If the extras cannot form a model, the method returns without navigating.
                val model = MessageDetailsModel.fromBundle(intent?.extras) ?: return

                val deepLinkUri = Uri.parse(
                    getString(
                        R.string.deep_link_map_center_open_map_pick_fmt,
                        model.latitude.toString(),
                        model.longitude.toString(),
                        "true",
                    ),
                )

                navController.navigate(deepLinkUri)
            }
        }
    }

    /** Checks the bottom navigation item of the tab graph whose first screen is shown. */
    fun setCurrentNavGraph(graphId: Int) = bottomNavigationViewManager.setCurrentNavGraph(graphId)

    /**
     * Inflates the binding and makes its root the content view; navController depends on this
     * having run.
     */
    private fun setView() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Saved with the instance state, and checked together with savedInstanceState in onCreate
     * before the deep-link intent is handled.
     */
    private var handledMessengerDeepLink = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PREVIOUS_DESTINATION_ID, lastPreviousDestinationId)
        outState.putBoolean(HANDLED_MESSENGER_DEEPLINK, handledMessengerDeepLink)
    }

    private fun showAccountDataCloudStorageDialog() {
        // Showing a dialog fragment after the state is saved would make the fragment transaction
        // throw. A finishing or destroyed activity is skipped as well.
        if (supportFragmentManager.isStateSaved || isFinishing || isDestroyed) {
            return
        }
        AccountDataCloudStorageDialogFragment.newInstance(AccountDataCloudStorageSource.AppStartup)
            .show(supportFragmentManager, "AccountDataCloudStorageDialog")
    }

    private fun showWhatWillBeNewPrompt() {
        if (supportFragmentManager.isStateSaved || isFinishing || isDestroyed) {
            return
        }
        val whatWillBeNew = WhatWillBeNewDialogFragment.newInstance()
        whatWillBeNew.show(supportFragmentManager, "WhatWillBeNewDialog")

        // The dialog is dismissed when a result arrives under "DISMISS_REQ_KEY".
        whatWillBeNew.setFragmentResultListener("DISMISS_REQ_KEY") { _, _ ->
            lifecycleScope.launch {
                whatWillBeNew.dismiss()
            }
        }
    }

    /**
     * Disposing here ends the login-status and feedback-banner subscriptions made in onResume.
     */
    override fun onPause() {
        super.onPause()
        compositeDisposable.clear()
    }

    /**
     * Releases what onCreate set up: the three service bindings, the device-info logging handle
     * and the snapshot observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbind(syncSchedulerBinder)
        unbind(mapEngineBinder)
        unbind(mapDownloadBinder)
        deviceInfoLoggingHandle.stop()
        mapSnapshotGeneratorCollectionsObserver.dispose()
    }

    /**
     * combineLatest emits only after all three sources have emitted once. Consent is counted as
     * missing only when consent info is present, its location is "CN" or "KR", the consent list is
     * present, and the list holds no granted consent of the China privacy type. An absent list
     * therefore counts as not missing.
     */
    private fun startObserveLoginStatus() =
        compositeDisposable.add(
            io.reactivex.Observable.combineLatest(
                tokenRetriever.observeLoggedInStatus(),
                consentRepository.observeConsentInfo(),
                consentRepository.observeConsentList()
            ) { loginStatus, consentInfoOptional, privacyPolicyConsents ->
                // China and Korea accounts need the inReach Explore China privacy consent
                val isChinaPrivacyConsentMissing = consentInfoOptional.isPresent &&
                    consentInfoOptional.get().let { info ->
                        (info.location == "CN" || info.location == "KR") &&
                            privacyPolicyConsents.isPresent &&
                            privacyPolicyConsents.get().none { consent ->
                                consent.consentTypeId == ConsentType.INREACH_EXPLORE_CHINA_PRIVACY &&
                                    consent.state == ConsentState.GRANTED
                            }
                    }
                loginStatus to isChinaPrivacyConsentMissing
            }.filter { (loginStatus, isChinaPrivacyConsentMissing) ->
                loginStatus == LoggedInStatus.LoggedInCurrent &&
                    isChinaPrivacyConsentMissing
            }.flatMapCompletable {
                accountService.refreshAccount()
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    { t -> timber.log.Timber.e(t) }
                )
        )

    private fun startLocationSourceSettings() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SOURCE_SETTINGS)
    }

    /**
     * Waits until the activity is started before queuing snapshot requests for the given ids and
     * type.
     */
    override fun onSnapshotsInView(uuids: List<UUID>, snapshotType: SnapshotType) {
        lifecycleScope.launchWhenStarted {
            mapSnapshotGeneratorCollectionsObserver.enqueueMapSnapshotsRequests(uuids, snapshotType)
        }
    }

    /**
     * Clears the observer's list of viewed items once the activity is started.
     */
    override fun onViewDestroyed() {
        lifecycleScope.launchWhenStarted {
            mapSnapshotGeneratorCollectionsObserver.clearViewedItemsList()
        }
    }

    /** The screens hand on the items they show: their snapshots are requested, as in onSnapshotsInView. */
    override fun deleteSnapshots(uuids: List<UUID>, snapshotType: SnapshotType) = onSnapshotsInView(uuids, snapshotType)

    override fun onSnapshotFragmentDestroyed() = onViewDestroyed()

    /**
     * Every caller of this provider gets SelectPoint.
     */
    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.SelectPoint

    //region FeedbackManager
    private fun observeFeedbackBanner() {
        // Each source passes through distinctUntilChanged, so an unchanged label or state does not
        // emit again. The pair is handled on the main thread, where the string resources are
        // resolved.
        compositeDisposable.add(
            io.reactivex.Observable.combineLatest(
                bottomNavigationViewManager.observeDestinationLabel().distinctUntilChanged(),
                feedbackManager.getFeedbackState().distinctUntilChanged()
            ) { destination: String, state: FeedbackManager.FeedbackBannerState -> Pair(destination, state) }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { (s: String, state: FeedbackManager.FeedbackBannerState) ->
                    val titleId =
                        FeedbackManager
                            .excludedLabelIds
                            .map { getString(it) }

                    // The label is compared with the localized strings of excludedLabelIds. The
                    // event is logged only when the label is among them and no feedback selection
                    // has been made.
                    if (titleId.contains(s) &&
                        state == FeedbackManager.FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NONE
                    ) {
                        eventTracker.logEvent(
                            ExploreAnalytics.Event.FeedbackRequested,
                            ExploreAnalytics.Parameter.FeedbackRequestedState.Showed
                        )
                    }
                }
        )
    }
    //endregion

    private fun startObserveDisplayRotation() {
        // Called from every onResume, so rotation tracking is refreshed from this activity each
        // time it comes back.
        displayRotationTracker.updateFromActivity(this@MainActivity)
    }

    //region location permissions
    override fun accepts(result: Bundle): Boolean {
        val childFragmentManager = supportFragmentManager.primaryNavigationFragment?.childFragmentManager
        if (childFragmentManager != null) {
            // A notNull delegate lets the listener refer to itself so it can unregister inside its
            // own callback.
            var backStackListener: FragmentManager.OnBackStackChangedListener by Delegates.notNull()
            backStackListener = FragmentManager.OnBackStackChangedListener {
                childFragmentManager.fragmentsExpectingResult().lastOrNull()?.onResult(result)

                childFragmentManager.removeOnBackStackChangedListener(backStackListener)
            }
            childFragmentManager.addOnBackStackChangedListener(backStackListener)
        }

        return navController.popBackStack()
    }

    /**
     * Choosing "not now" leaves everything as it is.
     */
    override fun onNotNowSelected() {}

    /**
     * The settings choice leads back to the permission flow, which shows the rationale again while
     * it is still needed.
     */
    override fun onSettingsRequested() {
        requestLocationPermission()
    }

    private fun handleShowLocationPermissionsRequest() {
        lifecycleScope.launchWhenStarted {
            // combine waits for a first value from each flow, and any location-services emission
            // counts as requested. A request is made on each combined value where the
            // what-will-be-new prompt is not showing and the cloud-storage question is answered.
            combine(
                viewModel.shouldShowWhatWillBeNew,
                viewModel.observeCloudStorageAcceptance().map { it != CloudStorageAcceptanceState.None },
                viewModel.locationServices.asFlow().map { true }
            ) { showWhatWillBeNew, cloudStorageAnswered, permissionsRequested ->
                !showWhatWillBeNew && cloudStorageAnswered && permissionsRequested
            }.collect { shouldRequest ->
                if (shouldRequest) {
                    requestLocationPermission()
                }
            }
        }
    }
    //endregion

    fun requestLocationPermission() {
        // While fine location is denied and a rationale is due, the dialog is shown and no system
        // request is made.
        if (isLocationRationaleNeeded) {
            showLocationPermissionRationale()
            return
        }

        // The request asks only for fine location, with the map page rationale text.
        pub.devrel.easypermissions.EasyPermissions.requestPermissions(
            this,
            getString(R.string.message_location_rationale_map_page),
            if (isLocationRationaleNeeded) {
                REQUEST_ACTIVITY_LOCATION_PERMISSION
            } else {
                REQUEST_ACTIVITY_EXPLORE_BACKGROUND_LOCATION_PERMISSION
            },
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Either location request code counts, and one granted entry is enough to ask the location
        // manager to check permissions again. Other codes, including the notification one, are not
        // handled here.
        if (requestCode in arrayOf(
                REQUEST_ACTIVITY_LOCATION_PERMISSION,
                REQUEST_ACTIVITY_EXPLORE_BACKGROUND_LOCATION_PERMISSION
            ) &&
            grantResults.contains(PackageManager.PERMISSION_GRANTED)
        ) {
            locationManager.requestPermissionCheck()
        }
    }

    private fun requestNotificationPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            REQUEST_POST_NOTIFICATIONS_PERMISSION
        )
    }

    /**
     * The notification request is made only when PermissionHelper asks for it and the system does
     * not want a rationale shown first.
     */
    private fun maybeRequestNotificationPermission() {
        if (PermissionHelper.shouldRequestNotifications(applicationContext) &&
            !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            requestNotificationPermission()
        }
    }

    private fun saveConsentCountryResponse() {
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                // A null response returns without storing; any exception inside is caught by
                // runCatching and logged.
                val response = connectApiHelper.getConsentCountry() ?: return@launch
                geolocationLocationPreferences.consentLocale.set(response)
            }.onFailure {
                timber.log.Timber.e(it)
            }
        }
    }

    fun showLocationPermissionRationale() {
        lifecycleScope.launchWhenStarted {
            // The dialog is only shown once the activity is started and while the coroutine is
            // still active.
            if (isActive) {
                LocationPermissionDialogFragment
                    .newInstance(LocationPermissionDialogFragment.Type.Map)
                    .show(supportFragmentManager, "LocationPermissionDialogFragment")
            }
        }
    }

    private fun handleShowAccountDataCloudStorageEvent() {
        lifecycleScope.launch {
            // take() consumes the event once, but combine keeps the latest mapped value. Example:
            // a prompt event arriving while what-will-be-new is showing gives false; when that
            // flow later emits false, the stored true yields true and the dialog is shown then.
            combine(
                viewModel.cloudStoragePrompt.asFlow().map { it.take() == true },
                viewModel.shouldShowWhatWillBeNew
            ) { showCloudStorage, showWhatWillBeNew ->
                showCloudStorage && !showWhatWillBeNew
            }.collect { shouldShow ->
                if (shouldShow) {
                    showAccountDataCloudStorageDialog()
                }
            }
        }
    }

    /**
     * Every true emission calls showWhatWillBeNewPrompt, which does nothing once the state is
     * saved or the activity is finishing.
     */
    private fun handleShowWhatWillBeNew() {
        lifecycleScope.launch {
            viewModel.shouldShowWhatWillBeNew.collect { shouldShow ->
                if (shouldShow) {
                    showWhatWillBeNewPrompt()
                }
            }
        }
    }

    companion object {
        private const val EXTRA_INTENT_REQUEST_TYPE = "requestType"
        private const val EXTRA_INTENT_PART_NUMBER = "partNumber"
        private const val EXTRA_INTENT_RETURN_PACKAGE = "returnPackageName"
        private const val EXTRA_INTENT_RETURN_INTENT = "returnIntentName"
        private const val DEEP_LINK_QUERY_PART_NUMBER_KEY = "productNumber"
        private const val DEEP_LINK_QUERY_DEVICE_ID_KEY = "deviceId"

        /**
         * Values of the requestType extra; 100 is read in handleDevicePairIntent, 200 and 300 in
         * handleDeepLinkIntent.
         */
        private const val EXTRA_INTENT_REQUEST_TYPE_PAIR_PROFILE = 100
        private const val EXTRA_INTENT_REQUEST_TYPE_WEATHER_UNITS = 200
        private const val EXTRA_INTENT_REQUEST_TYPE_SHARE_OR_REQUEST_MAP = 300

        private const val REQUEST_LOCATION_SOURCE_SETTINGS = 2

        private const val PREVIOUS_DESTINATION_ID = "PREVIOUS_DESTINATION_ID"
        private const val HANDLED_MESSENGER_DEEPLINK = "HANDLED_MESSENGER_DEEPLINK"

        /**
         * Request codes 0 and 1 go with the location permission request and 4 with the
         * notification permission request.
         */
        private const val REQUEST_ACTIVITY_LOCATION_PERMISSION = 0
        private const val REQUEST_ACTIVITY_EXPLORE_BACKGROUND_LOCATION_PERMISSION = 1
        private const val REQUEST_POST_NOTIFICATIONS_PERMISSION = 4

        /**
         * CLEAR_TOP brings an existing instance of this activity forward and drops the activities
         * above it; data may be null.
         */
        fun createIntent(context: Context, data: Uri?): Intent {
            return Intent(context, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setData(data)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context, null))
        }

        /**
         * Builds a pending intent to the devices graph of nav_graph and sends it at once. The
         * result is null when no pending intent is produced.
         */
        fun showNavigationIntent(context: Context): Unit? =
            NavDeepLinkBuilder(context)
                .setComponentName(MainActivity::class.java)
                .setGraph(R.navigation.nav_graph)
                .setDestination(R.id.nav_graph_devices)
                .createTaskStackBuilder()
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                ?.send()
    }
}
