/*
 * Keeps a shared state of automatic-download conditions current from network, start-option and
 * cancellation streams, and queues or offers the uninstalled base map whenever that state allows
 * it. startListeners launches four collectors in the injected scope, and the state collector
 * reacts to each update the other three write. showInProgressMaps is a separate suspend path: it
 * clears the manager's card, then either offers packages still being fetched as they are, or
 * deletes their contents and requeues them as not installed.
 */
package map.automatic

import app.mapdownload2.AutoMapDownloadSettings
import app.mapdownload2.MapPriroVexServiceState
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import map.download.ExploreMapDownloadManager
import map.models.InstalledStatus
import mapdownload.ExploreFetchWrapper
import util.NetworkConnectionObserver
import util.update

class MapPriroVexServiceHelper(
    private val networkConnectionObserver: NetworkConnectionObserver,
    private val mapPriroVexManager: MapPriroVexManager,
    private val mapPriroVexSettingsRepository: AutoMapDownloadSettings,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val mapActiveDownloadsProvider: ExploreFetchWrapper,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Starts from the default state; each listener changes only its own field through update and
     * copy, so fields written by the other listeners are kept.
     */
    private val state =
        MutableStateFlow<MapPriroVexServiceState>(MapPriroVexServiceState())

    /**
     * Each call launches another set of collectors in coroutineScope, so calling it twice makes
     * every reaction happen twice.
     */
    fun startListeners() {
        addNetworkConnectionStateListener()
        addMapPriroVexStartOptionListener()
        addCanceledMapsListener()
        addStateListener()
    }

    /**
     * Returns true only when in-progress packages were found; the card is cleared in both cases.
     */
    suspend fun showInProgressMaps(): Boolean {
        mapPriroVexManager.clearAllAndHideCard()
        val packages = exploreMapDownloadManager.getInProgressPackagesSuspendable()
        if (packages.isEmpty()) {
            // Always false here, and nothing is offered or queued.
            return packages.isNotEmpty()
        }

        // Unless downloads are still active, delete all automatic download package contents
        // and queue the packages again as not installed.
        val inProgressPriroVexPackages = if (mapActiveDownloadsProvider.fetchDownloads()) {
            packages
        } else {
            exploreMapDownloadManager
                .deleteMapPackagesRegardlessOfInstalledStatus(packages.map { it.packageId })
            // For example, an item with downloaded 5000 becomes downloaded 0 with status NONE; a
            // package whose items are null keeps null items.
            val resetPackages = packages.map { downloadPackage ->
                downloadPackage.copy(
                    installedStatus = InstalledStatus.NOT_INSTALLED,
                    items = downloadPackage.items?.map { downloadPackageItem ->
                        downloadPackageItem.copy(downloaded = 0L, status = MapDownloadStatus.NONE)
                    }
                )

            }
            mapPriroVexManager.queueDownload(resetPackages)
            resetPackages
        }
        // Offers the untouched packages when fetches are active, otherwise the reset copies that
        // were just queued.
        mapPriroVexManager.offer(inProgressPriroVexPackages.toSet())
        return packages.isNotEmpty()
    }

    private fun addCanceledMapsListener() {
        coroutineScope.launch {
            mapPriroVexManager.getCanceledMapsIdsFlow().collect { ids ->
                val containsBaseMap = ids.any {
                    exploreMapDownloadManager.getDownloadPackage(it)?.mapType?.isBaseMap() == true
                }
                // The flag only goes from false to true here; nothing in this class sets it back.
                if (!state.value.wasBaseMapCancelled && containsBaseMap) {
                    state.update {
                        it.copy(wasBaseMapCancelled = true)
                    }
                }
            }
        }
    }

    private fun addMapPriroVexStartOptionListener() {
        coroutineScope.launch {
            mapPriroVexSettingsRepository.startOptionStream.asFlow().collect {
                state.update { state ->
                    state.copy(mapPriroVexStartOption = it)
                }
            }
        }
    }

    private fun addNetworkConnectionStateListener() {
        coroutineScope.launch {
            networkConnectionObserver.getNetworkConnectionStateFlow().collect {
                state.update { option ->
                    option.copy(networkConnectionState = it)
                }
            }
        }
    }

    private fun addStateListener() {
        coroutineScope.launch {
            state.collect {
                // Runs again on every state change, so the base map check repeats each time
                // network or start option changes.
                if (!it.isDownloadAllowed()) {
                    return@collect
                }
                val basemap = exploreMapDownloadManager.getUninstalledBaseMapSuspendable() ?: return@collect
                // Queueing depends on the network check, but the base map is offered either way.
                if (it.isAllowedOnNetwork()) {
                    mapPriroVexManager.queueDownload(listOf(basemap))
                }
                mapPriroVexManager.offer(setOf(basemap))
            }
        }
    }
}
