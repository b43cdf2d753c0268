/*
 * Runs an Android service that queues map packages (groups of files) with a Fetch download
 * manager, tracks their progress in a notification, and installs each package once every file in
 * its group has arrived. Fetch callbacks and intent commands become events on two relays. The
 * subscriptions that change the in-memory queue consume those events on one single-thread
 * executor. A package moves from Queue to Queued once the enqueue succeeds, then to Complete when
 * its whole group is completed, then to Finalized after the install attempt, or leaves early
 * through Cancel or a failed download. onCreate must run first, since it builds the executor and
 * every subscription that the intent handlers rely on.
 */
package map.download

import analytics.ExploreAnalytics
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import base.BaseService
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.garmin.mapengine.MapEngine
import com.jakewharton.rxrelay2.PublishRelay
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import dr.OptionalValue
import app.map.LockedTimestamp
import fetch.ExploreFetch
import com.tonyodev.fetch2.FetchListener
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlin.concurrent.write
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import map.automatic.MapPriroVexManager
import map.automatic.MapPriroVexServiceHelper
import map.models.DownloadItem
import map.models.DownloadPackage
import map.models.InstalledStatus
import mapdownload.DownloadPackageFinalizer
import mapdownload.ExploreFetchWrapper
import mapdownload.MapDownloadNotifier
import mapdownload.convert.toFetchEntry
import reporting.ErrorReporter
import app.mapdownload2.AutoMapDownloadSettings
import analytics4.EventTracker
import tuples.Quadruple
import ui.BoundServiceConnection as ServiceConnector
import ui.collection.library.TalbeRenManager
import ui.feedback.FeedbackTriggersRepository
import ui.map.MapSettingsRepository
import util.NetworkConnectionObserver

/**
 * Implements CoroutineScope so each bare launch here runs on the main dispatcher under serviceJob,
 * and cancelling the context in onDestroy stops all of them together.
 */
class MapDownloadService : BaseService(), CoroutineScope {

    @Inject
    lateinit var pathResolver: DownloadPackageFinalizer

    @Inject
    lateinit var notifier: MapDownloadNotifier

    @Inject
    lateinit var talbeRenManager: TalbeRenManager

    @Inject
    lateinit var exploreFetch: ExploreFetch

    @Inject
    lateinit var serviceContext: Context

    @Inject
    lateinit var analyticsTracker: EventTracker

    @Inject
    lateinit var priroVexManager: MapPriroVexManager

    @Inject
    lateinit var priroVexSettings: AutoMapDownloadSettings

    @Inject
    lateinit var snapshotCollectionDao: MapSnapshotCollectionDao

    @Inject
    lateinit var mapEngine: MapEngine

    /**
     * A second engine that is reloaded after each install, separate from mapEngine, which is
     * unloaded for the install.
     */
    @Inject
    lateinit var backgroundMapEngine: MapEngine

    /**
     * Its lock is taken for writing while a package is installed, and its timestamp is bumped by
     * one on every install attempt.
     */
    @Inject
    lateinit var initialChecksState: LockedTimestamp

    @Inject
    lateinit var mapSettingsRepository: MapSettingsRepository

    @Inject
    lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

    @Inject
    lateinit var networkConnectionObserver: NetworkConnectionObserver

    @Inject
    lateinit var downloadsDatabase: DownloadsDatabase

    @Inject
    lateinit var exploreMapDownloadManager: ExploreMapDownloadManager

    /**
     * Created in onCreate; every Rx scheduler built from it shares this one thread, which
     * serializes queue changes.
     */
    private lateinit var downloadEventsExecutor: ExecutorService

    /**
     * Reset to zero by stopForegroundService; passed to the progress and finished notifications.
     */
    private var failedCount = 0
    /**
     * Incremented once for each package removed after a failed download; shown as part of the
     * total in the finished notification.
     */
    private var queueCount = 0
    /**
     * Set to null in onDestroy, so later calls through the safe-call operator skip the helper.
     */
    private var priroVexHelper: MapPriroVexServiceHelper? = null

    /**
     * Fetch callbacks only push into this relay; all handling happens on the executor after
     * observeOn.
     */
    private val downloadEvents: PublishRelay<Download> = PublishRelay.create()
    private val queueEvents: PublishRelay<DownloadEvent> = PublishRelay.create()
    /**
     * Lookups match by groupId, and a package appears at most once because Queue events for a
     * groupId already present are ignored.
     */
    private val queuedPackages = mutableListOf<DownloadPackage>()
    /**
     * Used to bind the service to itself with BIND_AUTO_CREATE in onCreate.
     */
    private val serviceConnection: ServiceConnector<MapDownloadService, LocalBinder> =
        ServiceConnector(MapDownloadService::class.java) { it as LocalBinder }
    private val localBinder = LocalBinder()
    private val disposables = CompositeDisposable()
    /**
     * A StateFlow replays its latest value, so a late collector of observeInitialChecks still sees
     * true once the checks have run.
     */
    private val initialChecksFlow = MutableStateFlow(false)
    /**
     * A PublishSubject does not replay, so only start commands sent after the subscription in
     * onCreate reach the foreground toggle.
     */
    private val foregroundSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings or the service
     * scope.
     */
    private val serviceJob = SupervisorJob()

    override val coroutineContext: CoroutineContext = serviceJob + Dispatchers.Main

    /**
     * Only error, progress, completed, paused, cancelled and deleted callbacks reach
     * downloadEvents; the other callbacks are ignored.
     */
    private val downloadListener = object : FetchListener {
        override fun onError(
            download: Download,
            error: Error,
            throwable: Throwable?,
        ) {
            // The report detail falls back from the error's throwable to its HTTP response, and
            // then to an empty string.
            ErrorReporter.report(
                MapDownloadException.create(
                    download.url,
                    error.name,
                    error.throwable?.toString()
                        ?: error.httpResponse?.toString()
                        ?: "",
                ),
            )
            // Forwarded even after reporting, so the FAILED branch in the download subscription
            // can drop the package.
            downloadEvents.accept(download)
        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            downloadEvents.accept(download)
        }

        override fun onStarted(
            download: Download,
            downloadBlocks: List<DownloadBlock>,
            totalBlocks: Int,
        ) = Unit

        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) = Unit

        override fun onAdded(download: Download) = Unit

        override fun onWaitingNetwork(download: Download) = Unit

        override fun onCompleted(download: Download) {
            downloadEvents.accept(download)
        }

        override fun onResumed(download: Download) = Unit

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) = Unit

        override fun onPaused(download: Download) {
            downloadEvents.accept(download)
        }

        override fun onRemoved(download: Download) = Unit

        override fun onCancelled(download: Download) {
            downloadEvents.accept(download)
        }

        override fun onDeleted(download: Download) {
            downloadEvents.accept(download)
        }
    }

    override fun onCreate() {
        super.onCreate()
        priroVexHelper = MapPriroVexServiceHelper(
            networkConnectionObserver,
            priroVexManager,
            priroVexSettings,
            exploreMapDownloadManager,
            ExploreFetchWrapper(exploreFetch),
            this,
        )

        applicationContext.bindService(
            Intent(
                applicationContext,
                MapDownloadService::class.java,
            ),
            serviceConnection,
            Context.BIND_AUTO_CREATE,
        )

        // Removes leftover non-completed downloads before the listener is attached and before any
        // package is queued.
        clearPendingDownloads()
        exploreFetch.addListener(downloadListener)
        performInitialChecks()
        addMapUpdatesListener()
        // Must stay above addNetworkListener, which builds a scheduler from this executor and
        // would hit an uninitialized lateinit property if it ran first.
        downloadEventsExecutor = Executors.newSingleThreadExecutor()
        val scheduler = Schedulers.from(downloadEventsExecutor)
        addNetworkListener()

        // distinctUntilChanged turns the true sent by every onStartCommand into a single
        // startForeground call, until a false arrives in between.
        disposables.add(
            foregroundSubject.hide().distinctUntilChanged().subscribe { shouldForegroundService ->
                if (shouldForegroundService) {
                    startForeground(ACTIVE_DOWNLOAD_NOTIFICATION_ID, notifier.notification)
                } else {
                    stopForegroundService()
                }
            },
        )

        // Analytics only: each Queued event is mapped to a source from the package's map type. The
        // event is not logged when no source matches.
        disposables.add(
            queueEvents.observeOn(scheduler)
                .filter { event -> event is DownloadEvent.Queued }
                .map { event ->
                    with(event as DownloadEvent.Queued) {
                        Pair(
                            ExploreAnalytics.Parameter.MapDownloadSource.fromMapType(queuedPackage.mapType),
                            isAutoDownload,
                        )
                    }
                }
                .subscribe { (mapDownloadSource, isAutoDownload) ->
                    mapDownloadSource?.let {
                        val event = if (isAutoDownload) {
                            ExploreAnalytics.Event.AutoDownloadMap
                        } else {
                            ExploreAnalytics.Event.MapDownload
                        }
                        analyticsTracker.logEvent(event, it)
                    }
                },
        )

        // Persists progress only for downloads whose group belongs to a queued package, and
        // decides when a package is complete or has failed.
        disposables.add(
            downloadEvents.observeOn(scheduler).subscribe(
                { download ->
                    when (download.status) {
                        Status.CANCELLED -> {
                            download.file
                        }

                        // For example, in a group of three downloads, the first two completions
                        // find a download still unfinished, so nothing happens. The third
                        // completion sees all three completed and emits Complete for the group.
                        Status.COMPLETED -> {
                            if (queuedPackages.firstOrNull { it.groupId == download.group } == null) {
                                download.file
                            } else {
                                downloadsDatabase.updatePackage(download.toFetchEntry())
                                download.file
                                exploreFetch.getDownloadsInGroup(download.group) { downloads ->
                                    // The package is complete once every download of its group is completed.
                                    if (downloads.all { fetchDownload -> fetchDownload.status == Status.COMPLETED }) {
                                        queueEvents.accept(DownloadEvent.Complete(download.group))
                                    }
                                }
                            }
                        }

                        // Each progress tick of a queued package rewrites its database entry with
                        // the current Fetch state.
                        Status.DOWNLOADING -> {
                            if (queuedPackages.firstOrNull { it.groupId == download.group } == null) {
                                download.file
                            } else {
                                downloadsDatabase.updatePackage(download.toFetchEntry())
                                download.o()
                                download.file
                            }
                        }

                        Status.PAUSED -> {
                            if (queuedPackages.firstOrNull { it.groupId == download.group } == null) {
                                download.file
                            } else {
                                downloadsDatabase.updatePackage(download.toFetchEntry())
                                download.file
                            }
                        }

                        // A single failed file drops its whole package. removePackage does nothing
                        // if the group is not queued.
                        Status.FAILED -> {
                            download.file
                            removePackage(download.group, true)
                        }

                        Status.DELETED -> {
                            download.file
                        }

                        else -> {
                            download.status
                        }
                    }
                },
                { error -> ErrorReporter.report(error) },
            ),
        )

        // Both queueEvents subscriptions observe on the same executor. distinctUntilChanged drops
        // an event equal to the previous one, so two back-to-back Complete events for one group,
        // for example from two final downloads that both found the group fully completed, finalize
        // the package only once.
        disposables.add(
            queueEvents.distinctUntilChanged().observeOn(scheduler).subscribe(
                { event ->
                    when (event) {
                        is DownloadEvent.Queue -> {
                            event.queuedPackage.groupId
                            // A repeated Queue for a groupId already in the list is ignored, both
                            // in memory and in the database.
                            if (queuedPackages.firstOrNull { it.groupId == event.queuedPackage.groupId } == null) {
                                updateQueuedPackages(
                                    mapPackageToBeAdded = event.queuedPackage,
                                )
                                // Save the queued package in DB
                                downloadsDatabase.savePackages(
                                    listOf(event.queuedPackage),
                                )
                            }
                        }

                        is DownloadEvent.Cancel -> {
                            event.canceledPackage
                            // Removes the package from the queue and the database; the Fetch group
                            // itself is cancelled by the caller that emitted the event.
                            removePackage(event.canceledPackage.groupId)
                        }

                        is DownloadEvent.Complete -> {
                            event.downloadGroupId
                            // Finalizes only if the package is still queued, so a cancel processed
                            // first prevents the install.
                            queuedPackages.firstOrNull { it.groupId == event.downloadGroupId }
                                ?.let { finalizePackage(it) }
                        }

                        is DownloadEvent.Finalized -> {
                            event.downloadGroupId
                            event.success
                            queuedPackages.firstOrNull { it.groupId == event.downloadGroupId }
                                ?.let {
                                    // On success, the package stays in the queue as a copy marked
                                    // ALREADY_INSTALLED; on failure, it is removed outright.
                                    if (event.success) {
                                        updateQueuedPackages(
                                            mapPackageToBeDeleted = it,
                                            mapPackageToBeAdded = it.copy(
                                                installedStatus = InstalledStatus.ALREADY_INSTALLED,
                                            ),
                                        )
                                    } else {
                                        updateQueuedPackages(
                                            mapPackageToBeDeleted = it,
                                        )
                                    }
                                    notifier.showResult(it, event.success)
                                    // Re-evaluates the queue after every result, which is what
                                    // eventually stops the foreground state.
                                    checkQueueFinished()
                                }
                        }

                        is DownloadEvent.Queued -> Unit
                    }
                },
                { error -> ErrorReporter.report(error) },
            ),
        )

        // Sums bytes across active packages. For example, 40 of 100 and 10 of 50 bytes give 50 of
        // 150. An empty list maps to an empty optional, so the notification is left unchanged.
        disposables.add(
            exploreMapDownloadManager.observeDownloadEvents()
                .map { packages ->
                    if (packages.isNotEmpty()) {
                        OptionalValue.of(
                            Quadruple(
                                packages.sumOf { it.downloadedBytes },
                                packages.sumOf { it.totalBytes },
                                packages.any { it.isPaused },
                                packages,
                            ),
                        )
                    } else {
                        OptionalValue.empty<Quadruple<Long, Long, Boolean, List<DownloadPackage>>>()
                    }
                }
                .subscribe(
                    {
                        if (it.isPresent()) {
                            val activePackages = it.get()

                            // If any package is paused, the paused notification replaces the
                            // progress one.
                            when (activePackages.third) {
                                true -> notifier.showPaused()
                                false -> notifier.showProgress(
                                    activePackages.first,
                                    activePackages.second,
                                    failedCount,
                                    queuedPackages.size,
                                    activePackages.fourth,
                                )
                            }
                        }
                    },
                    { error -> ErrorReporter.report(error) },
                ),
        )

        // Each emitted list is cancelled through cancelDownloadPackages; switchMapCompletable
        // disposes the previous cancellation when a new list arrives.
        disposables.add(
            exploreMapDownloadManager.packagesToCancelObservable()
                .switchMapCompletable { cancelDownloadPackages(it) }
                .subscribe(),
        )

        priroVexHelper?.startListeners()
    }

    override fun onDestroy() {
        // Disposed first, so the cleanup below cannot push events into live subscriptions.
        disposables.dispose()
        priroVexHelper = null
        // Runs before removeListener and close, while the Fetch instance is still open.
        clearPendingDownloads()
        exploreFetch.removeListener(downloadListener)
        exploreFetch.close()
        downloadEventsExecutor.shutdown()

        // Cancels serviceJob and its coroutines; GlobalScope work started in finalizePackage is
        // not part of this job.
        coroutineContext.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = localBinder

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Every start command asks for foreground; the subject's deduplication keeps this from
        // restarting it.
        foregroundSubject.onNext(true)
        if (intent != null) {
            when (intent.action) {
                ACTION_ADD_PACKAGES_TO_QUEUE -> {
                    // A missing extra becomes an empty list, so nothing is queued, but the
                    // foreground request above still stands.
                    val packages = intent
                        .getParcelableArrayListExtra<DownloadPackage>(DOWNLOAD_PACKAGES) ?: emptyList()
                    val isAutoDownload = intent.getBooleanExtra(IS_AUTO_DOWNLOAD, false)
                    disposables.add(
                        queueDownloadPackages(
                            packages = packages,
                            isAutoDownload = isAutoDownload,
                        ).subscribeOn(Schedulers.io()).subscribe(),
                    )
                }

                ACTION_CANCEL_MAP_PACKAGES -> {
                    val packages = intent
                        .getParcelableArrayListExtra<DownloadPackage>(PACKAGES_TO_CANCEL) ?: emptyList()
                    disposables.add(
                        cancelDownloadPackages(packages).subscribeOn(Schedulers.io()).subscribe(),
                    )
                }

                ACTION_SHOW_IN_PROGRESS_MAPS_PACKAGES -> {
                    // Runs on the main thread. When the helper is null or returns anything but
                    // true, the queue check runs on the executor instead, which stops the
                    // foreground state if nothing is queued.
                    launch {
                        if (priroVexHelper?.showInProgressMaps() != true) {
                            downloadEventsExecutor.execute { checkQueueFinished() }
                        }
                    }
                }
            }
        }
        // Returns whatever restart mode the base service chooses.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Packages are queued one after another on whichever scheduler subscribes; a package that
     * cannot be queued is skipped without affecting the rest.
     */
    fun queueDownloadPackages(
        packages: List<DownloadPackage>,
        isAutoDownload: Boolean,
    ): Completable = Completable.fromAction {
        packages.forEach { mapPackage ->
            queueDownloadPackage(mapPackage, isAutoDownload)
        }
    }

    /**
     * Cancel is emitted before the Fetch group is cancelled, so the package is already scheduled
     * for removal when the cancel callbacks arrive; the Fetch success and error callbacks are
     * empty.
     */
    fun cancelDownloadPackages(mapPackages: List<DownloadPackage>): Completable = Completable.fromAction {
        mapPackages.forEach {
            queueEvents.accept(DownloadEvent.Cancel(it))
            exploreFetch.cancelGroup(it.groupId, {}, {})
        }
    }

    @Suppress("CyclomaticComplexMethod")
    fun queueDownloadPackage(
        mapPackage: DownloadPackage,
        isAutoDownload: Boolean,
    ) {
        // A package with null or empty items is dropped silently, with no event emitted.
        if (mapPackage.items.isNullOrEmpty()) {
            mapPackage.packageId
            return
        }

        // An item that yields no request stops the whole package from being queued.
        val requestPairs = mapPackage.items.orEmpty().map {
            // This return leaves queueDownloadPackage itself, because map is inline. An item
            // already DOWNLOADED, or one with no destination path, therefore leaves the whole
            // package unqueued and emits no event.
            val request = formatUrl(it) ?: return

            // The request id becomes the item's downloadId, and its file path becomes the item's
            // localPath.
            val requestGroupId = request.id
            val phpFileType = request.file

            // separate Request from queued DownloadItem
            Pair(
                it.copy(
                    status = MapDownloadStatus.QUEUED,
                    localPath = phpFileType,
                    dateStarted = Date(),
                    downloadId = requestGroupId,
                ),
                request,
            )
        }

        val updatedPackage = mapPackage.copy(
            items = requestPairs.map { it.first },
        )

        // Accepted before enqueue. Its handling is therefore scheduled on the executor ahead of
        // any download callback, so the package is in the queue when progress first arrives.
        queueEvents.accept(DownloadEvent.Queue(updatedPackage))

        // Succeeds only if every request reports Error.NONE. For example, if one of three requests
        // returns an error, the package is reported and cancelled out of the queue.
        exploreFetch.enqueue(requestPairs.map { it.second }) { requestErrorList ->
            if (requestErrorList.all { it.second == Error.NONE }) {
                queueEvents.accept(DownloadEvent.Queued(updatedPackage, isAutoDownload))
            } else {
                val failedList = requestErrorList.joinToString(",") { (request, error) ->
                    error.name + " - " + request.url
                }
                ErrorReporter.report(
                    MapDownloadException.create(
                        failedList,
                        "EnqueueFailed",
                        "Failed to enqueue this map packages.",
                    ),
                )
                queueEvents.accept(DownloadEvent.Cancel(updatedPackage))
            }
        }
    }

    /**
     * Returns null for items already DOWNLOADED and for items with no destination path; either
     * case aborts queueing of the whole package.
     */
    fun formatUrl(downloadItem: DownloadItem): Request? {
        if (downloadItem.status == MapDownloadStatus.DOWNLOADED) {
            return null
        }

        var request: Request? = null
        val phpFile = pathResolver.getDestinationPath(downloadItem)
        if (phpFile != null) {
            request = Request(downloadItem.itemUrl, phpFile).apply {
                g(ExploreFetchDownloader.buildExtras(downloadItem))
                // REPLACE_EXISTING makes Fetch replace an existing download instead of failing the
                // enqueue.
                enqueueAction = EnqueueAction.REPLACE_EXISTING
                f(downloadItem.packageIdHash)
                c(1)
            }
        }
        return request
    }

    fun finalizePackage(completedPackage: DownloadPackage) {
        // The install runs inside the unload callback, with maps unloaded while files are
        // finalized.
        mapEngine.unloadMaps {
            // The timestamp bump and the install happen under one write lock, so code holding this
            // lock never sees one without the other.
            val installed = initialChecksState.lock.write {
                initialChecksState.timestamp = initialChecksState.timestamp + 1
                pathResolver.finalizeDownloadedPackage(completedPackage)
            }
            if (installed) {
                feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.MapDownloaded)
                completedPackage.name
                mapSettingsRepository.shouldRefreshMapViewConsumer.accept(true)
                // GlobalScope is not tied to serviceJob, so this update can outlive the service.
                GlobalScope.launch(Dispatchers.IO) {
                    talbeRenManager.updateActivityLineNames(newMapDataAvailable = true)
                }
            } else {
                ErrorReporter.report(
                    MapDownloadException.create(
                        completedPackage.name,
                        "NotInstalled",
                        "Failed to install map package",
                    ),
                )
            }

            // The Fetch group is removed whether or not the install worked, and Finalized then
            // carries the outcome back to the queue subscription.
            exploreFetch.removeGroup(completedPackage.groupId)
            queueEvents.accept(
                DownloadEvent.Finalized(
                    downloadGroupId = completedPackage.groupId,
                    success = installed,
                ),
            )
        }

        // Requested right after unloadMaps is called; the DAO call blocks the reload callback's
        // thread until it finishes.
        backgroundMapEngine.reloadMaps {
            runBlocking { snapshotCollectionDao.markAsDirtyForSnapshotsWithoutMap() }
        }
    }

    fun checkQueueFinished() {
        failedCount = queuedPackages.count { it.isInstalled }
        // Finishes when nothing is queued or every remaining package reports isInstalled. One
        // package still downloading keeps the service in the foreground.
        if (queuedPackages.isEmpty() || queuedPackages.all { it.isInstalled }) {
            clearQueuedPackages()
            foregroundSubject.onNext(false)
        }
    }

    /**
     * Does nothing if the groupId is not queued; otherwise drops the package from memory and from
     * the database, then re-checks the queue.
     */
    fun removePackage(
        groupId: Int,
        failed: Boolean = false,
    ) {
        queuedPackages.firstOrNull { it.groupId == groupId }
            ?.let { mapPackage ->
                updateQueuedPackages(
                    mapPackageToBeDeleted = mapPackage,
                )

                downloadsDatabase.deletePackage(mapPackage.packageId)

                // Only failure removals show a result here and count toward queueCount; cancels
                // are silent.
                if (failed) {
                    notifier.showResult(mapPackage, false)
                    queueCount += 1
                }

                checkQueueFinished()
            }
    }

    /**
     * Removes downloads of every status except NONE and COMPLETED, so finished files stay in
     * Fetch.
     */
    fun clearPendingDownloads() {
        Status
            .values()
            .filter { it != Status.NONE && it != Status.COMPLETED }
            .forEach { exploreFetch.removeAllWithStatus(it) }
    }

    /**
     * Driven by the network listener; pauses each queued package's Fetch group.
     */
    fun pauseAllPackages() {
        queuedPackages.forEach {
            it.packageId
            exploreFetch.pauseGroup(it.groupId)
        }
    }

    fun resumeAllPackages() {
        queuedPackages.forEach {
            it.packageId
            exploreFetch.resumeGroup(it.groupId)
        }
    }

    fun stopForegroundService() {
        // The notification is removed only if both counters are zero. For example, failedCount 0
        // and queueCount 1 call stopForeground(false), which leaves the finished summary visible.
        val activeDownloadNotificationClosed = (failedCount == 0 && queueCount == 0)

        notifier.showFinished(failedCount, queueCount + failedCount)

        // Counters reset here so that the next download session starts from zero.
        failedCount = 0
        queueCount = 0
        // Rebuilds the notifier's builder before the next startForeground uses its notification.
        notifier.initBuilder()

        stopForeground(activeDownloadNotificationClosed)

        clearPendingDownloads()
    }

    fun updateQueuedPackages(
        mapPackageToBeDeleted: DownloadPackage? = null,
        mapPackageToBeAdded: DownloadPackage? = null,
    ) {
        // Removal happens before addition, so passing the old package and its copy replaces the
        // entry instead of duplicating it.
        mapPackageToBeDeleted?.let { queuedPackages.remove(it) }
        mapPackageToBeAdded?.let { queuedPackages.add(it) }
        // After every change, the whole current list is published to the manager.
        exploreMapDownloadManager.queueDownloadPackagesMessage(queuedPackages)
    }

    fun clearQueuedPackages() {
        queuedPackages.clear()
        exploreMapDownloadManager.queueDownloadPackagesMessage(queuedPackages)
    }

    /**
     * Because filter comes before distinctUntilChanged, every value reaching distinct is true, so
     * only the first true triggers an update check per collection.
     */
    fun addMapUpdatesListener() {
        launch(Dispatchers.IO) {
            exploreMapDownloadManager.areMapUpdatesAvailable()
                .filter { it }
                .distinctUntilChanged()
                .collect { exploreMapDownloadManager.checkForMapUpdatesSuspendable() }
        }
    }

    fun addNetworkListener() {
        disposables.add(
            networkConnectionObserver.observeInternetStatus().observeOn(Schedulers.from(downloadEventsExecutor)).subscribe(
                { status ->
                    if (!status.isConnected()) {
                        pauseAllPackages()
                    } else {
                        resumeAllPackages()
                    }
                },
                { error -> ErrorReporter.report(error) },
            ),
        )
    }

    /**
     * Runs on the main dispatcher: it wipes every persisted package first, then raises the flag,
     * then checks for updates on IO.
     */
    fun performInitialChecks() {
        launch {
            downloadsDatabase.deleteAllPackages()
            initialChecksFlow.value = true
            withContext(Dispatchers.IO) {
                exploreMapDownloadManager.checkForMapUpdatesSuspendable()
            }
        }
    }

    fun observeInitialChecks(): Flow<Boolean> = initialChecksFlow

    /**
     * Returned from onBind, so an in-process client gets this service instance directly.
     */
    inner class LocalBinder : Binder(), ServiceConnector.ServiceBinder<MapDownloadService> {
        override fun getService(): MapDownloadService = this@MapDownloadService
    }

    /**
     * All subclasses are data classes, so the distinctUntilChanged in the queue subscription
     * compares events by value.
     */
    sealed class DownloadEvent {

        data class Queue(val queuedPackage: DownloadPackage) : DownloadEvent()

        /**
         * Read only by the analytics subscription; the queue subscription ignores it.
         */
        data class Queued(
            val queuedPackage: DownloadPackage,
            val isAutoDownload: Boolean,
        ) : DownloadEvent()

        data class Cancel(val canceledPackage: DownloadPackage) : DownloadEvent()

        data class Complete(val downloadGroupId: Int) : DownloadEvent()

        data class Finalized(
            val downloadGroupId: Int,
            val success: Boolean,
        ) : DownloadEvent()
    }

    companion object {

        private const val ACTION_ADD_PACKAGES_TO_QUEUE = "ACTION_ADD_PACKAGES_TO_QUEUE"
        private const val ACTION_CANCEL_MAP_PACKAGES = "ACTION_CANCEL_MAP_PACKAGES"
        private const val ACTION_SHOW_IN_PROGRESS_MAPS_PACKAGES = "ACTION_SHOW_IN_PROGRESS_MAPS_PACKAGES"
        private const val DOWNLOAD_PACKAGES = "DOWNLOAD_PACKAGES"
        private const val PACKAGES_TO_CANCEL = "PACKAGES_TO_CANCEL"
        private const val IS_AUTO_DOWNLOAD = "IS_AUTO_DOWNLOAD"
        /**
         * A fixed ID, so each startForeground reuses the same notification.
         */
        private const val ACTIVE_DOWNLOAD_NOTIFICATION_ID = 200

        /**
         * Builds a start intent whose packages are cancelled in onStartCommand.
         */
        fun createCancelIntent(
            context: Context,
            mapPackages: List<DownloadPackage>,
        ): Intent = Intent(context, MapDownloadService::class.java).apply {
            action = ACTION_CANCEL_MAP_PACKAGES
            putParcelableArrayListExtra(PACKAGES_TO_CANCEL, ArrayList(mapPackages))
        }

        /**
         * Builds a start intent that queues the packages; the flag picks which analytics event is
         * logged once each package is queued.
         */
        fun createQueueIntent(
            context: Context,
            mapPackages: List<DownloadPackage>,
            isAutoDownload: Boolean,
        ): Intent = Intent(context, MapDownloadService::class.java).apply {
            action = ACTION_ADD_PACKAGES_TO_QUEUE
            putParcelableArrayListExtra(DOWNLOAD_PACKAGES, ArrayList(mapPackages))
            putExtra(IS_AUTO_DOWNLOAD, isAutoDownload)
        }

        /**
         * Builds a start intent that either defers to the helper or re-checks whether the queue
         * has finished.
         */
        fun createShowProgressIntent(context: Context): Intent =
            Intent(context, MapDownloadService::class.java).apply {
                action = ACTION_SHOW_IN_PROGRESS_MAPS_PACKAGES
            }
    }
}
