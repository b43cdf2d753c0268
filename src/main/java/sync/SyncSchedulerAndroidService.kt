/*
 * Schedules automatic web and device syncs for a bound Android service by keeping two request
 * sets: queuedSyncs holds every outstanding request and pendingSyncs holds the ones that may start
 * now. Database invalidations, device connections, login changes, app lifecycle events and intent
 * actions add requests; the throttled trigger subjects move queued requests into pendingSyncs.
 * processSyncQueue starts at most one request per pass, and only while the sync lock is UNLOCKED.
 * Each lock event from SyncLockService removes the request that matches the new lock and runs the
 * queue again. Most state changes run on one single-thread scheduler, but some callbacks write the
 * sets from IO or main threads.
 */
package sync

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.room.InvalidationTracker
import auth.MobileAuthPolicy
import base.BaseService
import com.garmin.account.AccountManager
import com.garmin.account.LoggedInStatus
import com.garmin.account.LoggedInStatus.LoggedInCurrent
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.explore.library.datastore.DeviceSyncResult
import app.library.entity.DeviceDao
import app.devices2.DeviceListRepository
import cloudstorage.AccountDataCloudStorageRepository
import database3.MessagesDatabaseAccess
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.SyncLockType.DEVICE
import com.garmin.explore.sync.library.SyncLockType.LOGOUT
import com.garmin.explore.sync.library.SyncLockType.UNLOCKED
import com.garmin.explore.sync.library.SyncLockType.WEB
import com.garmin.explore.sync.library.device.DeviceSyncService
import devicelink.ConnectionState
import device.pairing.toTypedUnitId
import devices.SoftwareUpdateCheckWorker
import gating.WebSyncGate
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx2.rxCompletable
import logging.Logger2
import app.library.entity.LibraryDao
import syncdevices.SyncDeviceRepository
import app.sync.SyncLockState
import app.map.scanPairs
import ui.BoundServiceConnection as ServiceConnector
import ui.messages.WebV1SyncServiceWorker
import util.ApplicationLifecycleObserver
import util.InternetConnectionStatus
import util.NetworkConnectionObserver
import websync.WebSyncConfig

/**
 * The service is its own CoroutineScope on the main dispatcher, so the database observers and the
 * lifecycle collector are launched here and end when job is cancelled in onDestroy.
 */
class SyncSchedulerAndroidService : BaseService(), CoroutineScope {

    /**
     * Lets in-process clients that bind through ServiceConnector get this service instance
     * directly.
     */
    inner class LocalBinder : Binder(), ServiceConnector.ServiceBinder<SyncSchedulerAndroidService> {
        override fun getService(): SyncSchedulerAndroidService {
            return this@SyncSchedulerAndroidService
        }
    }

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
     */
    private val job = SupervisorJob(null)
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    private val binder = LocalBinder()
    /**
     * The one worker thread behind scheduler runs lock events, login changes, trigger handling and
     * queue passes one at a time in arrival order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val scheduler: Scheduler = Schedulers.from(executor)
    private val disposables = CompositeDisposable()

    /**
     * These subjects carry only the kind of sync wanted; the requests themselves are put into
     * queuedSyncs before each signal is sent.
     */
    private val webTrigger: PublishSubject<AutoSyncType> = PublishSubject.create()
    private val deviceTrigger: PublishSubject<AutoSyncType> = PublishSubject.create()

    /**
     * A request stays in queuedSyncs until a lock matching it arrives or the clear action runs.
     * Requests compare by value, so adding an equal request again does nothing.
     */
    private val queuedSyncs: MutableSet<AutoSyncRequest> = CopyOnWriteArraySet()
    /**
     * Only requests in pendingSyncs can be picked by processSyncQueue. A request that is started
     * stays here until its lock arrives.
     */
    private val pendingSyncs: MutableSet<AutoSyncRequest> = CopyOnWriteArraySet()
    /**
     * Time of the last start, checked against MAX_WAIT_FOR_SYNC_MS only while currentRequest is
     * set.
     */
    private var lastSyncStart: Date = Date(0L)
    /**
     * Starting as LOGOUT means nothing is started until the lock stream reports UNLOCKED.
     */
    private var syncLockState: SyncLockState = SyncLockState(LOGOUT)
    private var internetStatus: InternetConnectionStatus = InternetConnectionStatus.UNKNOWN
    /**
     * The request most recently started whose lock has not been seen yet. Every lock event clears
     * it.
     */
    private var currentRequest: AutoSyncRequest? = null
    /**
     * Stays false until a login status of LoggedInCurrent arrives, so every queue pass before that
     * returns at once.
     */
    private var syncEnabled = false

    /**
     * Any write to these collection tables runs onDbChanged on an IO coroutine, off the scheduler
     * thread.
     */
    private val collectionDbObserver = object : InvalidationTracker.Observer(
        arrayOf("collection", "collection_list", "point", "line", "tag", "deleted")
    ) {
        override fun onInvalidated(tables: Set<String>) {
            launch(Dispatchers.IO) {
                onDbChanged()
            }
        }
    }

    private val messagesDbObserver = object : InvalidationTracker.Observer("inReach_contacts") {
        override fun onInvalidated(tables: Set<String>) {
            launch(Dispatchers.IO) {
                onDbChanged()
            }
        }
    }

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if they are read before
     * they are set.
     */
    @Inject lateinit var webSyncGate: WebSyncGate
    @Inject lateinit var webSyncConfig: WebSyncConfig
    @Inject lateinit var applicationLifecycleObserver: ApplicationLifecycleObserver
    @Inject lateinit var syncPolicy: AccountDataCloudStorageRepository
    @Inject lateinit var collectionNameUpdater: LibraryDao
    @Inject lateinit var collectionDatabase: CollectionDatabase
    @Inject lateinit var loggedInStatusSource: DeviceListRepository
    @Inject lateinit var deviceInfoRepository: DeviceDao
    @Inject lateinit var deviceSyncService: DeviceSyncService
    @Inject lateinit var accessTokenRetriever: AccountManager.ExploreAccessTokenRetriever
    @Inject lateinit var syncDeviceRepository: SyncDeviceRepository
    @Inject lateinit var inReachWebSyncWorker: InreachWebSyncWorker.InreachWebSyncScheduler
    @Inject lateinit var mobileAuthPolicy: MobileAuthPolicy
    @Inject lateinit var libraryWebSyncWorker: LibraryWebSyncWorker.LibrarySyncScheduler
    @Inject lateinit var invalidationTracker: MessagesDatabaseAccess
    @Inject lateinit var networkConnectionObserver: NetworkConnectionObserver
    @Inject lateinit var softwareUpdateCheckWorker: SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler
    @Inject lateinit var syncLockService: SyncLockService
    @Inject lateinit var webV1SyncWorker: WebV1SyncServiceWorker.WorkScheduler

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Each app lifecycle event calls queueSyncIfAllowed, which moves the real work onto
        // scheduler.
        launch {
            applicationLifecycleObserver.observeEvents().collect {
                queueSyncIfAllowed()
            }
        }
        scheduler.scheduleDirect {
            processSyncQueue()
        }
        // Deletes the library named by the collection_name_library string resource, once, on the
        // scheduler thread.
        disposables.add(
            checkForLibraryNameUpdates()
                .subscribeOn(scheduler)
                .subscribe()
        )
        // Lock events are handled in order on scheduler, so each queue pass sees a lock state that
        // does not change during the pass.
        disposables.add(syncLockService.lockStream
            .observeOn(scheduler)
            .subscribe { onSyncLockEvent(it) })
        // combineLatest emits only after both sources have emitted. The pair from scanPairs
        // becomes the previous and current status that onLoginStatusChanged checks for a login
        // transition.
        disposables.add(
            Observable.combineLatest(
                accessTokenRetriever.getLoggedInState().distinctUntilChanged(),
                accessTokenRetriever.observeLoggedInStatus().scanPairs().distinctUntilChanged()
            ) { loggedInMobileAuth, statuses -> Triple<Boolean, LoggedInStatus?, LoggedInStatus?>(loggedInMobileAuth, statuses.first, statuses.second) }
                .distinctUntilChanged()
                .observeOn(scheduler)
                .subscribe { onLoginStatusChanged(it) }
        )

        // Web and device sync triggers are rate-limited separately, then handled together.
        val libraryTrigger = webTrigger.throttleFirst(6L, TimeUnit.SECONDS)
        // throttleFirst lets the first signal through and drops later ones until the window
        // closes. For example, web signals at 0 s, 2 s and 7 s pass at 0 s and 7 s. A request
        // queued at 2 s becomes startable only when a later signal passes.
        val deviceSyncTrigger = deviceTrigger.throttleFirst(30L, TimeUnit.SECONDS)
        disposables.add(
            libraryTrigger.mergeWith(deviceSyncTrigger)
                .observeOn(scheduler)
                .subscribe { onAutoSyncTypeRequested(it) }
        )
        // Both observers are removed again in onDestroy.
        collectionDatabase.invalidationTracker.addObserver(collectionDbObserver)
        invalidationTracker.getInvalidationTracker().addObserver(messagesDbObserver)

        // Each Connected event queues a device sync for that device. An error is logged and, as in
        // any Rx stream, ends this subscription.
        disposables.add(
            syncDeviceRepository.observeConnectionEvents()
                .ofType(ConnectionState.Connected::class.java)
                .subscribe({ onDeviceConnected(it) }, { logDeviceInfoError(it) })
        )

        // distinctUntilChanged means a repeated flag value does not enqueue the worker again.
        disposables.add(
            loggedInStatusSource.observeInReachCapable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe({ onInReachDeviceChanged(it) },
                    { logSyncError(it) })
        )

        disposables.add(
            loggedInStatusSource.observeDeviceSet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onCollectionChanged(it) },
                    { logWebSyncError(it) })
        )

        // Checks for software updates after a device sync lock is released.
        disposables.add(
            syncLockService.lockStream
                .buffer(2, 1)
                .filter { list -> list.size == 2 }
                .map { list -> list[0] to list[1] }
                .observeOn(Schedulers.io())
                .filter { isPairOfDevices ->
                    val (previousState, currentState) = isPairOfDevices
                    previousState.lockType == DEVICE &&
                        currentState.lockType != DEVICE &&
                        currentState.lockType != LOGOUT
                }
                .delay(2L, TimeUnit.SECONDS)
                .subscribe { checkSoftwareUpdate(it) }
        )

        // Each time the device list is emitted, every device whose last sync result is
        // FAILURE_REJECTED and that has a unit id is queued again. No queue pass runs here, so
        // these requests wait for the next pass.
        disposables.add(
            deviceInfoRepository.observeDevices()
                .flatMapIterable { it.orEmpty().filter { homePageInfo -> homePageInfo.lastSyncResult == DeviceSyncResult.FAILURE_REJECTED }
                    .mapNotNull { homePageInfoUnsyncedItem -> homePageInfoUnsyncedItem.unitId } }
                .observeOn(Schedulers.io())
                .subscribe { queueUnitSync(it) }
        )

        observeInternetConnection()

    }

    /**
     * The stored status is read only by enqueueAllSyncs, to decide whether to add a web request.
     */
    private fun observeInternetConnection() {
        disposables.add(
            networkConnectionObserver.observeInternetStatus()
                .subscribe { onInternetStatusChanged(it) }
        )
    }

    /**
     * Observers are removed first, so an invalidation does not launch new work during teardown.
     * executor.shutdown lets tasks already queued finish but refuses new ones.
     */
    override fun onDestroy() {
        super.onDestroy()
        collectionDatabase.invalidationTracker.removeObserver(collectionDbObserver)
        invalidationTracker.getInvalidationTracker().removeObserver(messagesDbObserver)
        disposables.dispose()
        job.cancel()
        executor.shutdown()
    }

    /**
     * Returns whatever the base class returns. The actions come from the intent factories in the
     * companion object.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val sticky = super.onStartCommand(intent, flags, startId)

        when (intent?.action) {
            ACTION_SYNC_DEVICE -> {
                // An intent without an address is ignored.
                val address = intent.getStringExtra(PARAM_DEVICE_ADDRESS)
                if (address != null) {
                    startDeviceSync(address)
                }
            }

            // Drops all outstanding requests. currentRequest and any sync already running are not
            // changed.
            ACTION_CLEAR_QUEUED_SYNCS -> {
                queuedSyncs.clear()
                pendingSyncs.clear()
            }

            ACTION_QUEUE_DELAYED -> {
                // A missing extra reads as -1, and any negative value is treated as no unit id, so
                // the intent is ignored.
                val unitId = intent.getLongExtra(PARAM_UNIT_ID, -1)
                    .takeIf { it >= 0 }
                    ?.let { UnitId.unitIdFromLong(it) }
                val address = intent.getStringExtra(PARAM_MAC_ADDRESS)
                if (unitId != null && address != null) {
                    // The request goes straight into pendingSyncs, but it starts only on the next
                    // queue pass.
                    enqueueSync(
                        AutoSyncRequest(
                            AutoSyncType.Device,
                            address,
                            unitId
                        )
                    )
                }
            }
        }

        return sticky
    }

    /**
     * Takes one snapshot of the lock state for the whole call. New requests go into queuedSyncs
     * only and wait for the throttled trigger.
     */
    private suspend fun onDbChanged() {
        val lockState = syncLockState
        val newRequests = mutableListOf<AutoSyncRequest>()
        // While a web sync holds the lock, no web request is queued.
        if (lockState.lockType != WEB) {
            newRequests.add(AutoSyncRequest(AutoSyncType.Web))
            queuedSyncs.addAll(newRequests)
            webTrigger.onNext(AutoSyncType.Web)
        }
        val lockedDeviceUnitId = when (lockState.lockType) {
            DEVICE -> lockState.unitId
            else -> null
        }
        // Skips the device that holds the device lock. For example, with a DEVICE lock on unit 5
        // and changes on units 5 and 7, only unit 7 is queued.
        val changedDevices = syncDeviceRepository.getDevicesWithChanges()
            .filterNot { it.unitId == lockedDeviceUnitId }
        if (changedDevices.isNotEmpty()) {
            newRequests.addAll(changedDevices.map {
                AutoSyncRequest(
                    AutoSyncType.Device,
                    it.address,
                    it.unitId
                )
            })
            // newRequests may already hold the web request, but adding it again to the set changes
            // nothing.
            queuedSyncs.addAll(newRequests)
            deviceTrigger.onNext(AutoSyncType.Device)
        }
        // Each request went into queuedSyncs before its trigger. It becomes startable when the
        // rate-limited trigger emitted above reaches requeueSyncType.
        return
    }

    /**
     * Any lock change ends the wait for currentRequest.
     */
    private fun setSyncLockState(lockState: SyncLockState) {
        syncLockState = lockState
        currentRequest = null
        when (lockState.lockType) {
            // At most one request is removed: for DEVICE, the first device request for the locked
            // unit; for WEB, the first web request.
            DEVICE -> queuedSyncs.firstOrNull { queuedSync ->
                queuedSync.syncType == AutoSyncType.Device &&
                    queuedSync.unitId == lockState.unitId
            }

            WEB -> queuedSyncs.firstOrNull { it.syncType == AutoSyncType.Web }
            else -> null
        }?.let { request ->
            pendingSyncs.remove(request)
            queuedSyncs.remove(request)
        }
        // While a lock is held this pass returns without starting anything. After UNLOCKED it
        // picks the next request.
        processSyncQueue()
    }

    /**
     * Runs only when sync is enabled, when isSyncAllowed is true or mobile auth is off, and when
     * the lock is UNLOCKED.
     */
    private fun processSyncQueue() {
        val isOnDataPlan =
            syncPolicy.isSyncAllowed()
        if (syncEnabled && (isOnDataPlan || !mobileAuthPolicy.isMobileAuthEnabled())) {
            if (syncLockState.lockType == UNLOCKED) {
                var request: AutoSyncRequest?
                try {
                    // Web syncs go first; device syncs only once the device is connected.
                    request = pendingSyncs.firstOrNull { it.syncType == AutoSyncType.Web && webSyncConfig.isEnabled() }
                    if (request == null) {
                        request = pendingSyncs.find {
                            when (it.syncType) {
                                AutoSyncType.Web -> webSyncConfig.isEnabled()
                                AutoSyncType.Device -> {
                                    val ci = syncDeviceRepository.findDevice(it.address)
                                    ci?.connectionStatus == ConnectionStatus.CONNECTED
                                }
                            }
                        }
                    }
                } catch (t: Throwable) {
                    // An exception during the search ends this pass. The requests stay pending for
                    // a later pass.
                    Logger2.e(t, "Exception occurred while looking for a ready sync request.")
                    return
                }
                if (request == null) {
                    return
                }
                val now = Date()
                currentRequest?.let {
                    // Waits up to MAX_WAIT_FOR_SYNC_MS for the previous start to take a lock. For
                    // example, with a start at 1000 ms, a pass at 2500 ms returns (1500 < 2000),
                    // but a pass at 3100 ms gives up and starts the new request.
                    if (now.time - lastSyncStart.time < MAX_WAIT_FOR_SYNC_MS) {
                        return
                    } else {
                        Logger2.i("Gave up waiting for %s to start syncing.", it)
                    }
                }
                // The request stays in pendingSyncs. If no lock ever arrives for it, a pass after
                // the wait can pick it again.
                currentRequest = request
                lastSyncStart = now
                when (request.syncType) {
                    AutoSyncType.Web -> {
                        if (webSyncConfig.isEnabled()) {
                            startWebSync()
                        }
                    }
                    AutoSyncType.Device -> { startDeviceSync(request.address) }
                }
            }
        }
    }

    /**
     * Adds the request to both sets, so it is startable at once, but it does not run a queue pass.
     */
    private fun enqueueSync(request: AutoSyncRequest) {
        queuedSyncs.add(request)
        pendingSyncs.add(request)
    }

    private fun startDeviceSync(address: String, startSyncRequest: ExploreLibrarySyncService.StartSyncRequest? = null) {
        try {
            if (startSyncRequest != null) {
                // Whether the device service retries a failed sync comes from a boolean resource.
                val enableAutomaticRetry =
                    applicationContext.resources.getBoolean(R.bool.enable_sync_retry_on_fail)
                deviceSyncService.startSyncFromDevice(address, startSyncRequest, enableAutomaticRetry)
            } else {
                deviceSyncService.startSync(
                    address,
                    applicationContext.resources.getBoolean(R.bool.enable_sync_retry_on_fail)
                )
            }
        } catch (t: Throwable) {
            // A failure to start is logged at debug level only. The request stays pending.
            Logger2.d(t)
        }
    }

    private fun startWebSync() {
        // The library worker is enqueued only when the gate is open. The other web worker is
        // enqueued every time.
        if (webSyncGate.isOpen()) {
            libraryWebSyncWorker.enqueue()
        }
        inReachWebSyncWorker.enqueue()
    }

    private fun checkForLibraryNameUpdates(): Completable {
        // Wraps the suspend delete call as a Completable, which onCreate subscribes to on
        // scheduler.
        return rxCompletable {
            collectionNameUpdater.deleteLibrary(
                applicationContext.getString(R.string.collection_name_library)
            )
        }
    }

    private fun enqueueAllSyncs() {
        // Uses the same gate as processSyncQueue and also requires the app to be in the
        // foreground.
        if (syncEnabled && (syncPolicy.isSyncAllowed() || !mobileAuthPolicy.isMobileAuthEnabled())) {
            if (applicationLifecycleObserver.isInForeground()) {
                val newRequests = mutableListOf<AutoSyncRequest>()
                // A web request is added only when no web lock is held and the stored internet
                // status is connected.
                if (syncLockState.lockType != WEB && internetStatus.isConnected()) {
                    newRequests.add(AutoSyncRequest(AutoSyncType.Web))
                }
                // Any DEVICE lock, whatever its unit, skips requests for every registered device.
                if (syncLockState.lockType != DEVICE) {
                    newRequests.addAll(
                        syncDeviceRepository.getRegisteredDevices().map {
                            AutoSyncRequest(
                                AutoSyncType.Device,
                                it.address,
                                it.unitId
                            )
                        }
                    )
                }
                // The requests go into both sets, so this pass can start one of them without
                // waiting for a trigger.
                queuedSyncs.addAll(newRequests)
                pendingSyncs.addAll(newRequests)
                processSyncQueue()
            }
        }
    }

    private fun queueSyncIfAllowed() {
        // The condition comes down to: mobile auth is off, or sync is allowed.
        if (!mobileAuthPolicy.isMobileAuthEnabled() ||
            mobileAuthPolicy.isMobileAuthEnabled() &&
                syncPolicy.isSyncAllowed()
        ) {
            // Runs on scheduler, not on the calling coroutine's main thread, so it is ordered with
            // the other queue work. The web v1 work is enqueued directly.
            scheduler.scheduleDirect { enqueueAllSyncs() }
            webV1SyncWorker.enqueueWork()
        }
    }

    private fun queueUnitSync(unitId: UnitId) {
        // The address defaults to the empty string, so the request differs from one queued by
        // address for the same unit.
        enqueueSync(AutoSyncRequest(AutoSyncType.Device, unitId = unitId))
    }

    private fun queueDeviceSync(address: String, unitId: UnitId) {
        disposables.add(
            scheduler.scheduleDirect {
                enqueueSync(AutoSyncRequest(AutoSyncType.Device, address, unitId))
                processSyncQueue()
            }
        )
    }

    /**
     * Called for each throttled trigger. It moves every queued request of that type into
     * pendingSyncs and then runs a pass.
     */
    private fun requeueSyncType(type: AutoSyncType) {
        queuedSyncs.forEach {
            if (it.syncType == type) {
                pendingSyncs.add(it)
            }
        }
        processSyncQueue()
    }

    private fun onInternetStatusChanged(internetStatus: InternetConnectionStatus) {
        // Written on whatever thread the network observer emits on.
        this.internetStatus = internetStatus
    }

    private fun onInReachDeviceChanged(userHasInReachDevice: Boolean) {
        if (userHasInReachDevice) {
            inReachWebSyncWorker.enqueue()
        }
    }

    private fun onCollectionChanged(set: Set<*>) {
        webV1SyncWorker.enqueueWork()
    }

    private fun onSyncLockEvent(it: SyncLockState) {
        setSyncLockState(it)
    }

    /**
     * A null current status leaves syncEnabled unchanged. Only a change from any other status to
     * LoggedInCurrent queues syncs, and with mobile auth on, the mobileAuth flag must also be
     * true.
     */
    private fun onLoginStatusChanged(it: Triple<Boolean, LoggedInStatus?, LoggedInStatus?>) {
        val (mobileAuth, previous, current) = it
        val wasLoggedIn = previous == LoggedInCurrent
        val isLoggedIn = current == LoggedInCurrent
        if (current != null) {
            syncEnabled = (current == LoggedInCurrent)
        }
        if (!wasLoggedIn && isLoggedIn) {
            if (!mobileAuthPolicy.isMobileAuthEnabled()) {
                // syncEnabled was just set to true, so the gate inside enqueueAllSyncs passes it.
                enqueueAllSyncs()
            } else {
                if (mobileAuth) {
                    enqueueAllSyncs()
                }
            }
        }
    }

    private fun onDeviceConnected(connectedState: ConnectionState.Connected) {
        // Uses the connected device's MAC address and its unit id converted by toTypedUnitId.
        queueDeviceSync(connectedState.deviceInfoDTO.macAddress, connectedState.deviceInfoDTO.toTypedUnitId())
    }

    private fun onAutoSyncTypeRequested(it: AutoSyncType) {
        requeueSyncType(it)
    }

    private fun logSyncError(throwable: Throwable) {
        Logger2.d(throwable)
    }

    private fun logWebSyncError(throwable: Throwable) {
        Logger2.d(throwable)
    }

    private fun logDeviceInfoError(throwable: Throwable) {
        Logger2.d(throwable)
    }

    private fun checkSoftwareUpdate(syncLocks: Pair<SyncLockState, SyncLockState>) {
        // The unit id comes from the earlier state in the pair, the one that held the DEVICE lock.
        softwareUpdateCheckWorker.enqueueCheck(syncLocks.first.unitId, true)
    }

    companion object {
        /**
         * How long a started request may go without taking a lock before another request is
         * allowed to start.
         */
        private const val MAX_WAIT_FOR_SYNC_MS = 2000L

        private const val ACTION_SYNC_DEVICE = "syncDevice"
        private const val ACTION_CLEAR_QUEUED_SYNCS = "clearQueuedSyncs"
        private const val ACTION_QUEUE_DELAYED = "QUEUE_DELAYED"
        private const val PARAM_DEVICE_ADDRESS = "deviceAddress"
        private const val PARAM_UNIT_ID = "unitID"
        private const val PARAM_MAC_ADDRESS = "macAddress"

        /**
         * Each factory builds an intent for one action handled in onStartCommand.
         */
        fun createSyncDeviceIntent(context: Context, deviceAddress: String): Intent {
            return Intent(context, SyncSchedulerAndroidService::class.java).apply {
                action = ACTION_SYNC_DEVICE
                putExtra(PARAM_DEVICE_ADDRESS, deviceAddress)
            }
        }

        fun createClearQueueIntent(context: Context): Intent {
            return Intent(context, SyncSchedulerAndroidService::class.java).apply {
                action = ACTION_CLEAR_QUEUED_SYNCS
            }
        }

        fun createQueueDelayedIntent(
            context: Context,
            macAddress: String,
            unitId: UnitId
        ): Intent {
            return Intent(context, SyncSchedulerAndroidService::class.java).apply {
                action = ACTION_QUEUE_DELAYED
                putExtra(PARAM_MAC_ADDRESS, macAddress)
                // Stored as an unsigned long. onStartCommand reads it with getLongExtra and turns
                // it back with unitIdFromLong.
                putExtra(PARAM_UNIT_ID, unitId.unitIdUnsignedLong())
            }
        }

    }

    enum class AutoSyncType {
        Device,
        Web,
    }

    /**
     * Two requests are equal only when type, address and unit id all match, so the sets hold no
     * duplicates. Web requests keep the default address and a null unit id, so any two web
     * requests are equal.
     */
    class AutoSyncRequest(
        val syncType: AutoSyncType,
        val address: String = "",
        val unitId: UnitId? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AutoSyncRequest) return false

            if (syncType != other.syncType) return false
            if (address != other.address) return false
            if (unitId != other.unitId) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes the same three fields that equals compares, which the set lookups rely on.
            var result = syncType.hashCode()
            result = 31 * result + address.hashCode()
            result = 31 * result + (unitId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "AutoSyncRequest(syncType=$syncType, address=$address, unitId=$unitId)"
        }
    }
}
