/*
 * Runs a long-lived Android service that turns reactive streams from devices, messages, weather,
 * map import, tracking and navigation into system notifications and analytics events, and deletes
 * stored data for devices that are removed. onCreate sets up all the work. RxJava chains go into
 * one CompositeDisposable, and coroutines run in the service's own scope on the main dispatcher
 * under a SupervisorJob. onStartCommand handles action intents sent from notification buttons and
 * test triggers. onDestroy clears the disposables, detaches the transfer listener in a
 * non-cancellable coroutine and then cancels the scope. The lateinit dependencies must be assigned
 * before onCreate reads them, or the first access throws.
 */
package devices.gdi

import accounts.AccountRepository
import analytics.EventTrackingDeviceNameHelper
import analytics.ExploreAnalytics
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import base.BaseService
import com.garmin.account.AccountManager
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.pairing.database.CalmeLinHistoryDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.assets.Activity
import com.garmin.explore.deviceinteraction.firmware.ExploreFirmwareCompatDelegate
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import com.garmin.explore.sync.library.device.DeviceSyncService
import com.garmin.mapengine.ImportMapStatus
import app.map.MapImporter
import util.pairWithPrevious
import app.map.pairWithPrevious
import device.model.DeviceManager
import app.library.entity.DeviceDao
import devicedata.DeviceSetupRepository
import devicelink.ConnectionListener
import devices.ExploreDeviceFeaturesDataSource
import devices.hunt.HuntingTestHelper
import devices.messages.MessagesNotifications
import devices.messages.MessengerIntegrationService
import devices.sos.SosStatusNotifications
import devices.weather.WeatherDataSource
import devices.weather.WeatherNotifications
import eventparams.TrackedDevices
import eventparams.TrackedDogs
import app.transfer.events.BatchTransferListener
import firmware.transfer.FirmwareTransferHelper
import app.weather.ForecastModel
import app.weather.WeatherLocationModel
import forecast.shouldNotifyUpcomingForecast
import di.providers.InReachTrackDao
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import device.location.LocationService
import logging.Logger2
import app.map.support.ImportMapsNotifier
import maps.MapsRepository
import app.di.providers.MessageFilterRelay
import app.sync.action.NavigationManager
import optional.MaybeValue
import app.pairing3.PairingConfig
import util.DispatcherProvider
import prefs.SosSessionStore
import app.settings3.TrackingLogPreferences
import app.settings3.UserPromptPreferences
import process.ProcessScopeHolder
import services.ExploreServiceCompat
import sync.device.ForegroundSyncNotifications
import app.library.sync.SyncStatusHolder
import presentation.SyncStatusViewModel
import presentation.SyncStatusViewTransformer
import analytics4.EventTracker
import app.asset.TrackingRepository
import ui.BoundServiceConnection
import ui.map.MapSettingsRepository
import ui.messages.MessagesDataSource
import ui.messages.models.ThreadItemModel
import ui.messages.models.ThreadWithMessagesModel
import device.unit.UnitId
import device.unit.unitIdFromLong
import app.devicefeatures.toUnitId
import util.ExploreWeatherHelperImpl
import util.ProcessLifecycleRx
import util.ProcessState

/**
 * This is both a started and a bound service. Notification ids in use: 400 SOS, 500
 * unread-messages summary, 600 device setup, 900 phone-notification prompt, 1000 map import, 1100
 * active line disabled, 1300 background-location prompt, 2000 and up each device's transfer progress.
 */
class GdiForegrounderService : BaseService(), ConnectionListener, CoroutineScope {
    /**
     * Builds explicit intents for this service. Their action strings must match the branches in
     * onStartCommand exactly, so a change to a string here needs the same change there.
     */
    companion object {
        /**
         * When this intent is handled, the background-location prompt is disabled and its
         * notification is cancelled.
         */
        fun createBackgroundLocationIntent(context: Context): Intent =
            Intent(context, GdiForegrounderService::class.java).apply {
                action = "ACTION_DO_NOT_ASK_AGAIN_FOR_BACKGROUND_LOCATION_NOTIFICATION"
            }

        /**
         * When this intent is handled, the user's choice to block the prompt is recorded and the
         * prompt notification is cancelled.
         */
        fun createPhoneNotificationIntent(context: Context): Intent =
            Intent(context, GdiForegrounderService::class.java).apply {
                action = "ACTION_DO_NOT_ASK_AGAIN_FOR_PHONE_NOTIFICATION"
            }
    }

    /**
     * Source of the process state that isAppInForeground maps to a boolean.
     */
    lateinit var processLifecycle: ProcessLifecycleRx

    lateinit var accountRepository: AccountRepository

    lateinit var accessTokenRetriever: AccountManager.ExploreAccessTokenRetriever

    lateinit var weatherHelper: ExploreWeatherHelperImpl

    /**
     * Its status stream, passed through syncStatusMapper, drives the foreground notification text.
     */
    lateinit var syncStatusStore: SyncStatusHolder

    internal lateinit var firmwareTransferHelper: FirmwareTransferHelper

    lateinit var deviceManager: DeviceManager

    lateinit var syncStatusMapper: SyncStatusViewTransformer

    lateinit var messagesDataSource: MessagesDataSource

    lateinit var activeLineDataSource: ActiveLineDataSource

    lateinit var navigationManager: NavigationManager

    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    lateinit var inReachTrackDao: InReachTrackDao

    lateinit var foregroundSyncNotifications: ForegroundSyncNotifications

    lateinit var sosStatusNotifications: SosStatusNotifications

    lateinit var messagesNotifications: MessagesNotifications

    lateinit var processScopeHolder: ProcessScopeHolder

    lateinit var messageHideSettings: MessageFilterRelay

    lateinit var pairingConfig: PairingConfig

    internal lateinit var weatherDataSource: WeatherDataSource

    lateinit var weatherNotifications: WeatherNotifications

    lateinit var softwareUpdateNotesDao: SoftwareUpdateNotesDao

    lateinit var calmeLinHistoryDao: CalmeLinHistoryDao

    lateinit var deviceDao: DeviceDao

    lateinit var gcmCacheDevicesDao: GcmCacheDevicesDao

    /**
     * Provides the tracking stream states used for the hunt analytics and the stream-connection
     * updates, and deletes a removed unit's events.
     */
    lateinit var lanviMexDao: TrackingRepository

    lateinit var locationService: LocationService

    lateinit var deviceSyncService: DeviceSyncService

    lateinit var deviceSetupRepository: DeviceSetupRepository

    lateinit var analyticsTracker: EventTracker

    lateinit var deviceNameHelper: EventTrackingDeviceNameHelper

    lateinit var trackingSettings: TrackingLogPreferences

    lateinit var mapImporter: MapImporter

    lateinit var importNotificationFactory: ImportMapsNotifier

    lateinit var appContext: Context

    lateinit var huntingTestHelper: HuntingTestHelper

    lateinit var syncLockService: SyncLockService

    lateinit var sosSessionStore: SosSessionStore

    lateinit var dispatcherProvider: DispatcherProvider

    lateinit var mapsRepository: MapsRepository

    lateinit var mapSettingsRepository: MapSettingsRepository

    lateinit var exploreServiceCompat: ExploreServiceCompat

    lateinit var messengerIntegrationService: MessengerIntegrationService

    lateinit var userPromptPreferences: UserPromptPreferences

    /**
     * Supplies the transfer helper. onCreate attaches the batch listener to it and onDestroy
     * detaches it.
     */
    internal lateinit var firmwareCompatDelegate: ExploreFirmwareCompatDelegate

    /**
     * Holds the coroutine of a running test hunt, so that a later start or clear action can cancel
     * it first. It is null when no test hunt has been started or after a clear finishes.
     */
    private var huntTestJob: Job? = null
    private var activeFeatures: List<ExploreDeviceFeaturesDataSource.Feature>? = null

    /**
     * Parent of every coroutine launched through this scope. As a SupervisorJob, a failure in one
     * child does not cancel its siblings. Cancelling coroutineContext in onDestroy cancels this
     * job and all of its children.
     */
    private val job = SupervisorJob()
    /**
     * Receives unit ids from onDeviceRemoved. The relay has no initial value, so the subscriber in
     * onCreate sees only removals that happen after it subscribes, and turns each one into a
     * cleanup Completable.
     */
    private val removedDevices = com.jakewharton.rxrelay2.BehaviorRelay.create<UnitId>()
    /**
     * Holds every Rx subscription made in onCreate. clear() disposes them but keeps the container
     * usable.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Created on first use from this service's context, and shared by every notify and cancel call
     * in this class.
     */
    internal val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(this)
    }

    /**
     * Lazy, so syncStatusStore and syncStatusMapper are read only when onCreate first subscribes,
     * not at construction.
     */
    private val syncStatusViewModel: io.reactivex.Observable<SyncStatusViewModel> by lazy {
        syncStatusStore.observeStatus().compose(syncStatusMapper)
    }

    /**
     * replay(1).refCount() shares one upstream subscription between the two consumers set up in
     * onCreate and gives a late subscriber the latest state right away. The upstream is dropped
     * when the last subscriber leaves.
     */
    private val isAppInForeground: io.reactivex.Observable<Boolean> by lazy {
        processLifecycle.getProcessState()
            .map { it == ProcessState.Foreground }
            .replay(1)
            .refCount()
    }

    /**
     * Only completed batch events reach handleTransferStatus, while every progress event reaches
     * handleTransferProgress. Each is launched in the service scope, so the callback returns at
     * once and the handling runs on the main dispatcher.
     */
    private val exploreBatchTransferListener = object : BatchTransferListener {
        override fun onBatchDetails(status: BatchTransferEventDetails) {
            if (status.event.isComplete) {
                launch {
                    handleTransferStatus(status)
                }
            }
        }

        override fun onBatchProgress(progress: BatchProgress) {
            launch {
                handleTransferProgress(progress)
            }
        }
    }

    /**
     * Each read builds a new context, but every one contains the same job, so launches and
     * cancellation all apply to one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Returned from onBind. A bound client in the same process calls getService to get this
     * instance directly.
     */
    inner class ServiceBinder : Binder(), BoundServiceConnection.ServiceBinder<GdiForegrounderService> {
        override fun getService(): GdiForegrounderService = this@GdiForegrounderService
    }

    override fun onCreate() {
        super.onCreate()

        processScopeHolder.start()

        // On each list of active lines, unless the activity prompt has been dismissed, this pairs
        // each ExploreCompatible unit id with an activity name and logs simultaneous tracking when
        // two or more distinct units are present.
        disposables.add(
            activeLineDataSource.observeAllActiveLines()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe { lines ->
                    if (!trackingSettings.isActivityPromptDismissed()) {
                        // Lines without an ExploreCompatible device or without a unit id are
                        // dropped, and an unknown sport/subSport pair falls back to GENERIC. For
                        // example, lines (unit 1, running), (unit 1, cycling) and (unit 2, hiking)
                        // give three pairs and two distinct ids, so the event is logged.
                        val devicesWithActivities = lines.mapNotNull { line ->
                            (line.device as? ActiveLine.Device.ExploreCompatible)?.unitId?.let { unitId ->
                                val activity = Activity.findBySportAndSubSport(line.sport, line.subSport) ?: Activity.GENERIC
                                unitId to activity.name
                            }
                        }
                        // Simultaneous tracking needs at least two distinct devices. Two lines from the same
                        // unit give one id and are not logged.
                        val unitIds = devicesWithActivities.map { it.first }.distinct()
                        if (devicesWithActivities.isNotEmpty() && unitIds.size >= 2) {
                            // The subscriber runs on an io thread. Launching in the service scope
                            // moves the logging onto the main dispatcher.
                            launch {
                                showActivitySelection(devicesWithActivities, unitIds)
                            }
                        }
                    }
                }
        )

        // Every sync status emission updates the foreground notification on the main thread,
        // passing showSyncStatus, title and body through unchanged.
        disposables.add(
            syncStatusViewModel
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { status ->
                    exploreServiceCompat.updateForegroundNotification(status.showSyncStatus, status.title, status.body)
                }
        )

        // Takes the first messaging device whose session status is active. Emissions with no
        // active session are filtered out, so notification 400 is cancelled only when an active
        // session reports that it is not active while connected. The error callback logs the
        // error, and the error ends this subscription.
        disposables.add(
            deviceFeaturesDataSource.messagingDevices
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map { sosSessions -> MaybeValue.ofNullable(sosSessions.firstOrNull { it.isStatusActive() }) }
                .filter { it.isPresent }
                .map { it.get() }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ sosSession ->
                    if (sosSession.isActiveWhileConnected()) {
                        // Posting under a fixed id replaces any earlier SOS notification instead
                        // of stacking a new one.
                        notificationManager.notify(400, sosStatusNotifications.buildNotification(sosSession))
                    } else {
                        notificationManager.cancel(400)
                    }
                }, { Logger2.logException(it) })
        )

        launch {
            // Launched because getting the transfer helper is a suspending call. The listener
            // receives nothing until this coroutine has run.
            firmwareCompatDelegate.getTransferHelper().addListener(exploreBatchTransferListener)
        }

        // distinctUntilChanged drops repeated statuses, and None is never shown. When the factory
        // returns null, whatever was last posted under id 1000 stays visible.
        disposables.add(
            mapImporter.statusStream
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .distinctUntilChanged()
                .filter { it != ImportMapStatus.None }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { importStatus ->
                    val notification = importNotificationFactory.buildImportNotification(importStatus)
                    if (notification != null) {
                        notificationManager.notify(1000, notification)
                    }
                }
        )

        // combineLatest emits only after all three sources have emitted at least once, then again
        // on every change to any of them. Threads whose device unit is delegated to the messenger
        // integration are removed before any notification is made.
        disposables.add(
            io.reactivex.Observable.combineLatest(
                messagesDataSource.observeThreadsWithMessages(),
                messengerIntegrationService.getDelegatedDevicesObservable(),
                messageHideSettings.getFilterObservable()
            ) { unreadMessageThreads, delegatedMessengerDevicesUnitIds, hideType ->
                unreadMessageThreads.filter { threadWithMessages ->
                    !delegatedMessengerDevicesUnitIds.contains(threadWithMessages.thread.deviceUnitId.toUnitId())
                } to hideType
            }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext { (threads, hideType) ->
                    val threadsToNotify = when (hideType) {
                        is MessageFilterRelay.MessageFilter.NoneFilter ->
                            threads.filter { threadWithMessages -> threadWithMessages.messages.any { it.isUnread } }
                        is MessageFilterRelay.MessageFilter.AllThreadsFilter -> emptyList()
                        is MessageFilterRelay.MessageFilter.ThreadFilter ->
                            threads.filter { threadWithMessages ->
                                hideType.thread.uuid != threadWithMessages.thread.uuid &&
                                    threadWithMessages.messages.any { it.isUnread }
                            }
                    }
                    // With NoneFilter every thread that has an unread message is notified. With
                    // AllThreadsFilter none are. With ThreadFilter every unread thread except the
                    // hidden one is notified. Each notification runs in its own main-dispatcher
                    // coroutine.
                    threadsToNotify.forEach { threadWithMessages ->
                        launch {
                            notifyThread(threadWithMessages)
                        }
                    }
                    if (threadsToNotify.isNotEmpty()) {
                        // The summary is built from all remaining threads, not only those chosen
                        // above. A null summary cancels the one already shown.
                        val notification = messagesNotifications.buildGroupNotification(threads)
                        if (notification == null) {
                            notificationManager.cancel(500)
                        } else {
                            notificationManager.notify(500, notification)
                        }
                    }
                    // With no threads at all, the summary is cleared even though no new
                    // notification was made.
                    if (threads.isEmpty()) {
                        notificationManager.cancel(500)
                    }
                    // Runs after the posting above. AllThreadsFilter removes the summary, and
                    // ThreadFilter cancels the notification whose id is the hidden thread's
                    // uuidHashCode().
                    when (hideType) {
                        is MessageFilterRelay.MessageFilter.AllThreadsFilter -> notificationManager.cancel(500)
                        is MessageFilterRelay.MessageFilter.ThreadFilter -> notificationManager.cancel(hideType.thread.uuidHashCode())
                        else -> Unit
                    }
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ (threads, _) ->
                    messagesDataSource.markNotified(
                        threads.flatMap { threadWithMessages -> threadWithMessages.messages.map { it.uuid } }
                    )
                }, { Logger2.logException(it) })
        )

        // Weather locations, minus those whose unit is delegated to the messenger integration.
        // Like the message stream, this waits for both sources to emit once.
        val undelegatedForecasts = io.reactivex.Observable.combineLatest(
            weatherDataSource.observeLocations(),
            messengerIntegrationService.getDelegatedDevicesObservable()
        ) { forecasts, delegatedDevicesUnitIds ->
            forecasts.filter { !delegatedDevicesUnitIds.contains(it.unitId) }
        }
        // throttleLast delivers at most the latest list per one-second window. For example,
        // emissions at 100, 400 and 900 ms give only the 900 ms list, at the end of that window.
        // runBlocking holds the io thread until each notifier returns, so the locations are
        // handled one at a time, in order.
        disposables.add(
            undelegatedForecasts
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .throttleLast(1000L, TimeUnit.MILLISECONDS)
                .subscribe({ locations ->
                    locations.forEach { location ->
                        location.latestLandForecast?.let { forecast ->
                            runBlocking {
                                // A present land forecast always goes to the current-forecast
                                // notifier.
                                notifyCurrentForecast(forecast, location)
                            }
                        }
                        // The marine forecast is used for the upcoming-forecast notifier only when
                        // the location passes shouldNotifyUpcomingForecast.
                        location.latestMarineForecast
                            .takeIf { location.shouldNotifyUpcomingForecast() }
                            ?.let { forecast ->
                                runBlocking {
                                    notifyUpcomingForecast(forecast, location)
                                }
                            }
                    }
                }, { Logger2.logException(it) })
        )

        // Each pending setup posts a device-setup notification under the same id 600. When several
        // setups are pending, only the last one in the list stays visible.
        disposables.add(
            deviceSetupRepository.pendingSetups()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map { setups ->
                    setups.forEach { setup ->
                        val notification = foregroundSyncNotifications.createDeviceSetupNotification(
                            setup.device.name,
                            setup.device.unitId
                        )
                        notificationManager.notify(600, notification)
                    }
                }
                .subscribe()
        )

        // The sync listener is attached on subscription and detached on disposal, so
        // onDeviceRemoved is delivered only while this subscription lives, from onCreate until
        // onDestroy clears the disposables. flatMapCompletable runs the cleanups for separate
        // removals at the same time.
        disposables.add(
            removedDevices
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe { deviceManager.attachSyncListener(this) }
                .doOnDispose { deviceManager.detachSyncListener(this) }
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMapCompletable { onDeviceRemovedCompletable(it) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
        )

        // Any change to either the foreground state or the unit id list runs updateActiveLineSync
        // again for every unit id, each in its own coroutine. For example, moving to the
        // foreground with three devices launches three coroutines, each passed true.
        disposables.add(
            io.reactivex.Observable.combineLatest(
                isAppInForeground.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                deviceDao.observeDeviceUnitIds().toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).distinctUntilChanged()
            ) { isForeground, activeLineSyncCapableDevices ->
                isForeground to activeLineSyncCapableDevices
            }
                .subscribe { (isForeground, activeLineSyncCapableDevices) ->
                    activeLineSyncCapableDevices.forEach { unitId ->
                        launch {
                            updateActiveLineSync(unitId, isForeground)
                        }
                    }
                }
        )

        launch {
            // Only real changes of the foreground state reach onAppForegroundChanged, and the
            // first value counts as a change.
            isAppInForeground.asFlow()
                .distinctUntilChanged()
                .collect { isForeground -> onAppForegroundChanged(isForeground) }
        }

        // The location values are ignored. Subscribing is what matters here, and errors are
        // logged.
        disposables.add(
            deviceFeaturesDataSource.locationUpdates
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ }, { Logger2.logException(it) })
        )

        // Groups stream states by session into a Triple of (any stream is current, highest
        // trackedDogsCount, highest trackedDevicesCount). For example, session 7 with streams (not
        // current, 2 dogs, 1 device) and (not current, 3 dogs, 1 device) becomes (false, 3u, 1u).
        val huntParamsBySession = lanviMexDao.observeTrackingStreamStates()
            .map { streams ->
                streams.groupBy { it.sessionId }
                    .map { (sessionId, sessionStreams) ->
                        sessionId to Triple(
                            sessionStreams.any { it.isCurrent },
                            sessionStreams.maxByOrNull { it.trackedDogsCount }?.trackedDogsCount ?: 0u,
                            sessionStreams.maxByOrNull { it.trackedDevicesCount }?.trackedDevicesCount ?: 0u
                        )
                    }
                    .toMap()
            }
        disposables.add(
            huntParamsBySession.pairWithPrevious()
                .map { (previousStreams, newStreams) ->
                    // A hunt counts as saved once it is no longer active
                    newStreams.filter { (sessionId, params) ->
                        val previous = previousStreams[sessionId]
                        // Keeps a session that is inactive now and was either active before or
                        // absent from the previous map. With previous {7: active} and new {7:
                        // (false, 3u, 1u)}, session 7 is kept. A session seen before as inactive
                        // is dropped, so the same save is not reported twice.
                        !((previous != null && !previous.first) || params.first)
                    }
                }
                .filter { it.isNotEmpty() }
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe { newHuntIds ->
                    newHuntIds.forEach { (sessionId, params) ->
                        val trackedDogs = params.second
                        val trackedDevices = params.third
                        "Hunt session $sessionId was saved with the following params: trackedDogs: $trackedDogs trackedDevices: $trackedDevices"
                        // Logs one HuntSaved event per kept session, with the highest counts of
                        // dogs and devices found across its streams.
                        analyticsTracker.logEvent(
                            ExploreAnalytics.Event.HuntSaved,
                            TrackedDogs(trackedDogs),
                            TrackedDevices(trackedDevices)
                        )
                    }
                }
        )

        // For connected units only, maps each unit id to whether any of its tracking streams is
        // current. startWith(emptyMap()) gives a baseline, so the first real map is compared
        // against an empty one.
        disposables.add(
            io.reactivex.Observable.combineLatest(
                deviceManager.connectedUnitIdsFlow,
                lanviMexDao.observeTrackingStreamStates()
            ) { devices, streams ->
                streams.filter { devices.contains(it.unitId) }
                    .groupBy { it.unitId }
                    .mapValues { (_, unitStreams) -> unitStreams.any { it.isCurrent } }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .startWith(emptyMap())
                .pairWithPrevious()
                .map { (acc, curr) -> curr.filter { (unitId, isActive) -> acc[unitId] != isActive } }
                .flatMap { connectedStreams ->
                    io.reactivex.Single.merge(
                        connectedStreams.map { (unitId, isConnected) ->
                            rxSingle {
                                // Only entries that are new or have changed are sent on. With
                                // previous {A: false} and current {A: true, B: false}, both A and
                                // B are updated. A unit that drops out of the map gets no call.
                                // Single.merge runs these calls at the same time, in rxSingle
                                // coroutines outside the service scope that are cancelled when the
                                // chain is disposed.
                                updateStreamConnection(unitId, isConnected)
                            }
                        }
                    ).toObservable()
                }
                .subscribe()
        )

        launch(Dispatchers.IO) {
            // Keeps a reference to this collecting coroutine's scope, so work started by
            // syncActiveLineDevices is tied to this collector and not to the service scope.
            val scope = this
            activeLineDataSource.observeAllLineEntities()
                .map { lines -> lines.mapNotNull { (it.device as? ActiveLine.Device.ExploreCompatible)?.unitId } }
                .map { unitIds -> unitIds.distinct() }
                .collect { unitIds -> syncActiveLineDevices(unitIds, scope) }
        }

        // Maps each session id to whether any of its streams is current.
        val huntActivityById = lanviMexDao.observeTrackingStreamStates()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map { streams ->
                streams.groupBy { it.sessionId }
                    .mapValues { (_, huntStreams) -> huntStreams.any { it.isCurrent } }
            }
        // Keeps sessions that are active now and were not active before, whether they were absent
        // or inactive. With previous {7: false} and new {7: true, 8: true}, both start, giving two
        // HuntStarted events.
        disposables.add(
            huntActivityById.pairWithPrevious()
                .map { (previousStreams, newStreams) ->
                    newStreams.filter { (huntId, isActive) -> previousStreams[huntId] != true && isActive }
                }
                .filter { it.isNotEmpty() }
                .distinctUntilChanged()
                .subscribe { newHuntIds ->
                    newHuntIds.forEach { (huntId, _) ->
                        "Hunt session $huntId started."
                        analyticsTracker.logSimpleEvent(ExploreAnalytics.Event.HuntStarted)
                    }
                }
        )

        // The keys of the navigation state are the unit ids in a navigation session. The warning
        // is shown while any of them has active-line sync explicitly set to false. A unit with no
        // setting gives null, which does not count.
        disposables.add(
            io.reactivex.Observable.combineLatest(
                navigationManager.navigationStateFlow.asObservable().map { it.keys }.distinctUntilChanged(),
                activeLineDataSource.getSyncSettings()
            ) { sessionUnitIds, activeLineSettings ->
                sessionUnitIds.any { activeLineSettings[it] == false }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe { showNotification ->
                    if (showNotification) {
                        notificationManager.notify(1100, foregroundSyncNotifications.buildSyncCurrentActivityWarning())
                    } else {
                        notificationManager.cancel(1100)
                    }
                }
        )

        logDeviceConnectedEvent()
        addStoppedNavigationEventListener()

        launch {
            messengerIntegrationService.getDelegatedDevicesFlow()
                .collect { delegatedDevices -> onDelegatedDevicesChanged(delegatedDevices) }
        }
    }

    /**
     * A null intent or a null action skips every branch. The return value from super decides how
     * the system restarts the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let { action ->
            when (action) {
                "ACTION_MESSAGE_REPLY" -> {
                    // Nothing happens unless both the reply text and the thread are present. A
                    // missing unit-id extra defaults to 0L.
                    val replyContent = RemoteInput.getResultsFromIntent(intent)
                        ?.getCharSequence("KEY_UNREAD_MESSAGE_REPLY")
                        ?.toString()
                    val thread = intent.getParcelableExtra<ThreadItemModel>("EXTRA_MESSAGE_TREAD")
                    val unitId = UnitId.unitIdFromLong(intent.getLongExtra("EXTRA_MESSAGE_REPLY_DEVICE_UNIT_ID", 0L))
                    if (replyContent != null && thread != null) {
                        launch {
                            // The reply is sent on IO, and the notification is then updated on
                            // Main with whether the send succeeded.
                            val success = withContext(Dispatchers.IO) {
                                sendReply(thread, replyContent, unitId)
                            }
                            withContext(Dispatchers.Main) {
                                ThreadNotificationUpdate(this@GdiForegrounderService, thread, success).update()
                            }
                        }
                    }
                }

                "CLEAR_HUNT_TEST_DATA" -> {
                    // cancel does not wait for the old job to finish, so its last steps may still
                    // overlap with the sync that starts here.
                    huntTestJob?.cancel()
                    launch {
                        huntingTestHelper.syncDeviceEvents()
                        huntTestJob = null
                    }
                }

                "ACTION_DO_NOT_ASK_AGAIN_FOR_PHONE_NOTIFICATION" -> {
                    userPromptPreferences.updateUserHasBlockedNotificationsForPermissionRequests()
                    notificationManager.cancel(900)
                }

                "ACTION_MESSAGE_MARK_AS_READ" -> {
                    // A missing tag gives null and a missing id gives 0. cancel matches on both
                    // the tag and the id.
                    val thread = intent.getParcelableExtra<ThreadItemModel>("EXTRA_MESSAGE_TREAD")
                    val tag = intent.getStringExtra("EXTRA_NOTIFICATION_TAG")
                    val id = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0)
                    if (thread != null) {
                        // The thread is marked read on IO first, and the notification is cancelled
                        // on Main only after that finishes.
                        launch(Dispatchers.IO) {
                            withContext(Dispatchers.IO) {
                                messagesDataSource.markAsRead(thread)
                            }
                            withContext(Dispatchers.Main) {
                                notificationManager.cancel(tag, id)
                            }
                        }
                    }
                }

                "ACTION_DO_NOT_ASK_AGAIN_FOR_BACKGROUND_LOCATION_NOTIFICATION" -> {
                    weatherHelper.disableBackgroundLocationPrompt()
                    notificationManager.cancel(1300)
                }

                "ACTION_DISMISS_FORECAST" -> {
                    val uuidString = intent.getStringExtra("EXTRA_DISMISSED_FORECAST_UUID_STRING")
                    if (uuidString != null) {
                        // UUID.fromString throws IllegalArgumentException on a malformed string,
                        // and that throw happens here on the thread running onStartCommand.
                        val uuid = UUID.fromString(uuidString)
                        launch(Dispatchers.IO) {
                            // The forecast is marked as notified before it is deleted, in the same
                            // IO coroutine.
                            weatherDataSource.markForecastNotified(listOf(uuid))
                            weatherDataSource.deleteByUuid(uuid.toString())
                        }
                    }
                }

                "START_HUNT_FOR_TESTING" -> {
                    huntTestJob?.cancel()
                    // Any previous test hunt is cancelled and replaced. The new job is stored so
                    // that a later clear or start action can cancel it.
                    huntTestJob = launch {
                        huntingTestHelper.startTestingHuntLines()
                    }
                }

                "ACTION_SKIP_SYNC" -> {
                    // A missing extra defaults to -1L before it is converted to a UnitId.
                    val unitId = intent.getLongExtra("EXTRA_SKIP_DEVICE_UNIT_ID", -1L)
                    skipSync(UnitId.unitIdFromLong(unitId))
                }

                else -> Unit
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing first disposes every Rx chain, which also detaches the sync listener through
        // doOnDispose.
        disposables.clear()
        // NonCancellable becomes this coroutine's parent job in place of job, so the listener is
        // still removed even though the scope is cancelled on the next line.
        launch(NonCancellable) {
            firmwareCompatDelegate.getTransferHelper().removeListener(exploreBatchTransferListener)
        }
        coroutineContext.cancel()
    }

    /**
     * Each bind returns a new binder. Every binder points at the same service instance.
     */
    override fun onBind(intent: Intent?): IBinder = ServiceBinder()

    override fun onDeviceRemoved(deviceUnitId: UnitId) {
        // Only forwards the id. The cleanup runs in the removedDevices subscription set up in
        // onCreate.
        removedDevices.accept(deviceUnitId)
    }

    override fun onDeviceAdded(deviceUnitId: UnitId) {
    }

    override fun onUnitConnected(unitId: UnitId) {
    }

    override fun onUnitDisconnected(unitId: UnitId) {
    }

    /**
     * Runs the three cleanups at the same time and completes when all of them complete. If any one
     * fails, the merged Completable fails and the others are disposed. The three DAO deletes
     * inside rxCompletable run one after another.
     */
    private fun onDeviceRemovedCompletable(unitId: UnitId): io.reactivex.Completable =
        io.reactivex.Completable.merge(
            listOf(
                activeLineDataSource.removeLinesForUnitsAsync(listOf(unitId)),
                removeLiveTrackPointsForUnitIdCompletable(unitId),
                rxCompletable {
                    softwareUpdateNotesDao.deleteSoftwareUpdateNotesForDevice(unitId)
                    calmeLinHistoryDao.deleteByUnitId(unitId)
                    lanviMexDao.deleteEventsForUnit(unitId)
                }
            )
        )

    private fun removeLiveTrackPointsForUnitIdCompletable(unitId: UnitId) =
        rxCompletable {
            inReachTrackDao.deleteUnitPoints(unitId)
        }

    // Picks the closest of the known thresholds, falling back to rounding
    private fun Double.nearestSpeedThreshold(): Int =
        listOf(2.0, 5.0, 10.0)
            .map { abs(this - it) to it }
            .minByOrNull { it.first }
            ?.second?.toInt()
            ?: roundToInt()

    private fun skipSync(unitId: UnitId) {
        // The skip runs on IO, so onStartCommand returns without waiting for it.
        launch(Dispatchers.IO) {
            deviceSyncService.skipSyncForDevice(unitId)
        }
    }

    private fun logDeviceConnectedEvent() {
        launch(dispatcherProvider.computation()) {
            // Only a change in the number of connected devices is logged. Going from one device to
            // two logs 2, while swapping one device for another at the same count logs nothing.
            deviceManager.connectedUnitIdsFlow.asFlow()
                .map { devices -> devices.size }
                .distinctUntilChanged()
                .collect { count -> logDeviceConnected(count) }
        }
    }

    private fun addStoppedNavigationEventListener() {
        launch(dispatcherProvider.io()) {
            // Every other navigation callback is dropped, and the content of each Stopped event is
            // passed on.
            navigationManager.navigationCallbackFlow
                .filter { it.content is NavigationManager.NavigationCallbackEvent.Stopped }
                .collect { event -> onNavigationStopped(event.content) }
        }
    }

    private suspend fun handleTransferStatus(status: BatchTransferEventDetails) {
        // Creates a notifier for this service and status, then calls it through its invoke
        // operator.
        BatchStatusNotifier(this, status)()
    }

    private suspend fun handleTransferProgress(progress: BatchProgress) {
        // Creates a notifier for each progress event and calls it right away, in the same way as
        // for status.
        BatchProgressNotifier(this, progress)()
    }

    private suspend fun showActivitySelection(
        devicesWithActivities: List<Pair<UnitId, String>>,
        unitIds: List<UnitId>
    ) {
        // Gets both the pairs and the distinct ids, so the logger can report activities and the
        // device count.
        simultaneousTrackingLogger(devicesWithActivities, this, unitIds)
    }

    private suspend fun notifyThread(threadWithMessages: ThreadWithMessagesModel) {
        messageNotificationLauncher(this, threadWithMessages)
    }

    private suspend fun notifyCurrentForecast(forecast: ForecastModel, location: WeatherLocationModel) {
        landForecastNotifier(this, forecast, location)
    }

    private suspend fun notifyUpcomingForecast(forecast: ForecastModel, location: WeatherLocationModel) {
        marineForecastNotifier(this, forecast, location)
    }

    private suspend fun updateActiveLineSync(unitId: UnitId, isForeground: Boolean) {
        appForegroundSetter(this, unitId, isForeground)
    }

    private suspend fun onAppForegroundChanged(isForeground: Boolean) {
        // A new collector is built for this service on each change, and the foreground state is
        // emitted to it.
        ForegroundStateCollector(this).emit(isForeground)
    }

    private suspend fun updateStreamConnection(unitId: UnitId, isConnected: Boolean) {
        // The boolean passed here is whether any of the unit's tracking streams is current.
        trackingSetter(this, unitId, isConnected)
    }

    private fun syncActiveLineDevices(unitIds: List<UnitId>, scope: CoroutineScope) {
    }

    private fun logDeviceConnected(count: Int) {
    }

    private fun onNavigationStopped(event: NavigationManager.NavigationCallbackEvent) {
    }

    private suspend fun onDelegatedDevicesChanged(delegatedDevices: Set<UnitId>) {
        // The set of delegated devices is converted to a list before it is emitted, and a new
        // collector is built on each emission.
        MessengerDelegationCollector(this).emit(delegatedDevices.toList())
    }
}
