/*
 * Keeps one immutable state of offered, queued, cancelled and installed map packages, plus any
 * error, in a MutableStateFlow, with card show and hide events in a separate flow. Four coroutines
 * started in init copy the download manager's queued, cancelled and installed packages and the
 * network state into that state. The public suspend methods update the state first and then pass
 * the request to the download manager. Readers use stateFlow or the flows built from it, and the
 * clear methods reset the state and emit HIDE.
 */
package map.automatic

import android.content.res.Resources
import ch.qos.logback.classic.Logger
import com.garmin.android.apps.explore.R
import app.settings3.CoroutineDispatcherProvider
import app.settings3.OneShotValue
import app.mapdownload2.PriroVexManagerState
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.logging.GloggerApi
import map.download.ExploreMapDownloadManager
import map.models.DownloadPackage
import util.NetworkConnectionObserver
import util.update

class MapPriroVexManager(
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val networkConnectionObserver: NetworkConnectionObserver,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    resources: Resources,
) : CoroutineScope {

    private val _stateFlow = MutableStateFlow(PriroVexManagerState())
    val stateFlow = _stateFlow.asStateFlow()

    /**
     * Starts as null and is filtered, so collectors get nothing until the first event; after that,
     * a new collector receives the latest event.
     */
    private val _cardEventFlow = MutableStateFlow<OneShotValue<MapPriroVexCardEvent>?>(null)
    val cardEventFlow = _cardEventFlow.asStateFlow().filterNotNull()

    /**
     * Emits true while any error other than None is set; distinctUntilChanged makes it emit only
     * when that changes.
     */
    val hasErrorFlow = _stateFlow.asSharedFlow()
        .map { it.error != MapPriroVexError.None }
        .distinctUntilChanged()

    /**
     * With a SupervisorJob, one collector launched in init can fail without cancelling the others.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = coroutineDispatcherProvider.main + job

    val availableMapsFlow: Flow<Set<DownloadPackage>> = stateFlow.map { it.availableMaps }

    private val logger: Logger = GloggerApi.getLogger("${resources.getString(R.string.explore_logger_name)}#ExploreMapPriroVexManager")

    init {
        launch(coroutineDispatcherProvider.io) {
            exploreMapDownloadManager.observeQueuedPackages().asFlow()
                .map { downloadManagerMaps -> downloadManagerMaps.map { it.packageId }.toSet() }
                .collect { inProgressIds ->
                    _stateFlow.update {
                        // The manager's queue replaces the queued set outright, and anything
                        // queued again leaves the cancelled set. For example, cancelled {a, b} and
                        // a queue of [b] give queued {b} and cancelled {a}.
                        copy(
                            queuedPackages = inProgressIds,
                            cancelledMaps = cancelledMaps - inProgressIds,
                        )
                    }
                }
        }
        launch(coroutineDispatcherProvider.io) {
            exploreMapDownloadManager.canceledMapsIds.collect { canceledId ->
                _stateFlow.update {
                    // Each cancelled id the manager emits moves from queued to cancelled; since
                    // these are sets, repeating a change made by cancelDownload has no further
                    // effect.
                    copy(
                        queuedPackages = queuedPackages - canceledId,
                        cancelledMaps = cancelledMaps + canceledId,
                    )
                }
            }
        }
        launch(coroutineDispatcherProvider.io) {
            exploreMapDownloadManager.getInstalledPackages().asFlow().collect { installedMaps ->
                _stateFlow.update {
                    val installedMapsIds = installedMaps.map { it.packageId }
                    val availableMapIds = availableMaps.map { it.packageId }

                    // Only installed packages that were also offered move into
                    // installedMapPackages. For example, with available {a, b} and installed [b,
                    // c], available becomes {a}, b leaves queued and joins installed, and c is
                    // ignored.
                    val installedAvailableMaps = installedMaps.filter { it.packageId in availableMapIds }.toSet()
                    val installedAvailableMapsIds = installedAvailableMaps.map { it.packageId }

                    copy(
                        availableMaps = availableMaps.filter { it.packageId !in installedMapsIds }.toSet(),
                        queuedPackages = queuedPackages - installedAvailableMapsIds,
                        installedMapPackages = installedMapPackages + installedAvailableMaps,
                    )
                }
            }
        }
        launch(coroutineDispatcherProvider.io) {
            networkConnectionObserver.getNetworkConnectionStateFlow()
                .map { it.isConnected }
                .buffer(1)
                .collect { isConnected ->
                    _stateFlow.update {
                        // A disconnect sets NoInternet even over NotEnoughSpace; reconnecting
                        // clears only NoInternet and keeps any other error.
                        val updateError = when {
                            !isConnected -> MapPriroVexError.NoInternet
                            error == MapPriroVexError.NoInternet -> MapPriroVexError.None
                            else -> error
                        }
                        copy(
                            error = updateError,
                        )
                    }
                }
        }
    }

    suspend fun cancelDownload(id: String) {
        // The state changes before the manager is called, so collectors see the cancel at once.
        _stateFlow.update {
            copy(
                queuedPackages = queuedPackages - id,
                cancelledMaps = cancelledMaps + id,
            )
        }
        logger.info("Map with id: $id was Canceled")
        exploreMapDownloadManager.cancelDownload(id, true)
    }

    /**
     * Resets every field, the cancelled list and error included.
     */
    fun clearAllAndHideCard() {
        _stateFlow.update {
            PriroVexManagerState()
        }
        _cardEventFlow.value = OneShotValue(MapPriroVexCardEvent.HIDE)
    }

    /**
     * Keeps cancelledMaps and error, so maps the user cancelled stay filtered out of later offers.
     */
    fun clearAllExceptCanceledListAndHideCard() {
        _stateFlow.update {
            copy(
                availableMaps = emptySet(),
                queuedPackages = emptySet(),
                installedMapPackages = emptySet(),
            )
        }
        _cardEventFlow.value = OneShotValue(MapPriroVexCardEvent.HIDE)
    }

    /**
     * Uses the cancelled ids as they stand at call time.
     */
    fun filterOutCanceled(maps: Set<DownloadPackage>): List<DownloadPackage> {
        val cancelledMapIds = getCanceledMapIds()
        return maps.filter { !cancelledMapIds.contains(it.packageId) }
    }

    fun getAvailableMaps(): List<DownloadPackage> {
        return stateFlow.value.availableMaps.toList()
    }

    fun getAvailableMapIds(): List<String> {
        return getAvailableMaps().map { it.packageId }
    }

    fun getCanceledMapIds(): Set<String> {
        return stateFlow.value.cancelledMaps
    }

    fun getCanceledMapsIdsFlow(): Flow<Set<String>> {
        return stateFlow.map { it.cancelledMaps }
    }

    fun findAvailableMap(packageId: String): DownloadPackage? {
        return getAvailableMaps().firstOrNull { it.packageId == packageId }
    }

    suspend fun offer(availableMaps: Set<DownloadPackage>) {
        // An empty offer returns early and never clears maps that were already offered.
        if (availableMaps.isEmpty()) {
            return
        }
        val downloadPackageIds = exploreMapDownloadManager.getDownloadPackagesSuspendable().map { it.packageId }
        val currentAvailableMapIds = getAvailableMapIds()
        // Already offered maps that the download manager still lists are kept after the new ones
        val updatedMaps = getAvailableMaps()
            .filter { it.packageId in downloadPackageIds }
        val updatedMapIds = updatedMaps.map { it.packageId }
        // For example, with available [a, b], a manager list of [a] and an offer of {a, c}, this
        // gives [c] and the result [c, a], which differs from [a, b], so the state is updated and
        // EXPAND is sent.
        val mapsWithoutMaps = availableMaps.filter { it.packageId !in updatedMapIds }
        val updatedAvailableMaps = mapsWithoutMaps + updatedMaps
        // The ids are compared as ordered lists, so the same ids in a new order also replace the
        // state and send EXPAND again.
        if (updatedAvailableMaps.map { it.packageId } != currentAvailableMapIds) {
            _stateFlow.update {
                copy(availableMaps = updatedAvailableMaps.toSet())
            }
            _cardEventFlow.value = OneShotValue(MapPriroVexCardEvent.EXPAND)
        }
    }

    suspend fun queueDownload(packageId: String) {
        // An id that is not among the available maps is ignored without error.
        findAvailableMap(packageId)?.let {
            queueDownload(listOf(it))
        }
    }

    suspend fun queueDownload(packages: List<DownloadPackage>) {
        // While offline, nothing is queued and the state is left as it is.
        if (stateFlow.value.error == MapPriroVexError.NoInternet) {
            return
        }

        val spaceAvailable = exploreMapDownloadManager.hasEnoughSpaceForPackages(packages)

        // When space is short, no ids are queued, but the error below is still updated.
        val currentPackagesIds = if (spaceAvailable) {
            packages.map { it.packageId }.toSet()
        } else {
            emptySet()
        }

        _stateFlow.update {
            copy(
                queuedPackages = queuedPackages + currentPackagesIds,
                cancelledMaps = cancelledMaps - currentPackagesIds,
                error = when {
                    // NotEnoughSpace is set only when no other error is present, and it is cleared
                    // only by a later queue that has enough space.
                    !spaceAvailable && error == MapPriroVexError.None -> MapPriroVexError.NotEnoughSpace
                    spaceAvailable && error == MapPriroVexError.NotEnoughSpace -> MapPriroVexError.None
                    else -> error
                },
            )
        }

        if (!spaceAvailable) {
            return
        }

        for (packageToQueue in packages) {
            logger.info("Map with id = ${packageToQueue.packageId} was Queued")
        }

        // The ids were already added to queuedPackages above; the manager's queued-packages stream
        // later replaces that set with its own list.
        exploreMapDownloadManager.queueDownload(packages, true)
    }

    companion object
}
