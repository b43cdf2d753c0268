/*
 * Builds the state of the automatic map download screen by combining the manager's state flow with
 * three Rx observables (installed id and version pairs, in-progress packages and map type names)
 * converted to flows. On every emission buildPackageStatuses pairs each available package with a
 * downloading flag. totalSize and pendingSize then turn those pairs into overall progress, and
 * buildPackageItems turns them into list rows. The init block collects that flow and publishes a
 * header state and an item update through LiveData. cancelDownload and startDownload only forward
 * ids to the manager inside viewModelScope.
 */
package ui.map.download.automatic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import prirovex.MapPriroVexFragmentState
import prirovex.MapPriroVexHeaderState
import prirovex.MapPriroVexItemsUpdate
import prirovex.MapDownloadItemInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import map.MapType
import map.automatic.MapPriroVexManager
import map.download.ExploreMapDownloadManager
import map.models.DownloadPackage
import map.models.InstalledStatus
import util.pairWithPreviousOrNull

class MapPriroVexViewModel(
    exploreMapDownloadManager: ExploreMapDownloadManager,
    private val downloadManager: MapPriroVexManager,
) : ViewModel() {

    /**
     * Header state, set from the collector in init with the current state's downloading flag,
     * progress, error and item count.
     */
    private val _downloadStatus =
        MutableLiveData<MapPriroVexHeaderState>()
    val downloadStatus: LiveData<MapPriroVexHeaderState> get() = _downloadStatus

    /**
     * Carries the item list plus a flag that is true only when the list is longer than the
     * previous state's list; with no previous state the count 0 is used.
     */
    private val _packageList = MutableLiveData<MapPriroVexItemsUpdate>()
    val packages: LiveData<MapPriroVexItemsUpdate> get() = _packageList

    /**
     * Recomputed whenever any of the four sources emits, and each emission builds a fresh state,
     * so nothing is kept between runs.
     */
    private val mapDownloadState: Flow<MapPriroVexFragmentState> =
        combine(
            downloadManager.stateFlow,
            exploreMapDownloadManager.observeInstalledPackageIdVersionPairs().asFlow(),
            exploreMapDownloadManager.observeInProgressPackages().asFlow(),
            exploreMapDownloadManager.getMapTypeNamesObservable().asFlow()
        ) { state, livePackageIds, inProgressPacks, mapTypeNames ->

            val availableMaps = state.availableMaps
            val queuedMaps = state.queuedPackages
            val cancelledMaps = state.cancelledMaps
            val installedMaps = state.installedMapPackages
            val error = state.error

            // Indexes in-progress packages by id so buildPackageStatuses can swap in their live
            // items; if two share an id, the last one wins.
            val livePackages = inProgressPacks.associateBy { it.packageId }

            val packagesWithDownloadStatus = buildPackageStatuses(
                availableMaps,
                livePackageIds,
                livePackages,
                cancelledMaps,
                queuedMaps
            )

            // A package flagged only because it is queued or installed does not count here; it
            // also needs an item in the first status group.
            val isDownloading = packagesWithDownloadStatus.any { (item, isDownloading) ->
                isDownloading && item.hasItemInFirstStatusGroup()
            }

            // downloadedSize holds what totalSize returns (the done part) and totalSize holds what
            // pendingSize returns (the whole). Both add the installed maps' download sizes, so 300
            // done of 1000 flagged plus 200 installed gives 500 / 1200 * 100, about 41.7.
            val downloadedSize = totalSize(packagesWithDownloadStatus, installedMaps)
            val totalSize = pendingSize(packagesWithDownloadStatus, installedMaps)

            // When nothing is downloading and nothing is installed, progress is 0.
            val overallProgress =
                if (totalSize == 0L) 0f else (downloadedSize.toFloat() / totalSize.toFloat()) * 100

            MapPriroVexFragmentState(
                buildPackageItems(packagesWithDownloadStatus, mapTypeNames),
                isDownloading,
                overallProgress,
                error
            )
        }

    init {
        viewModelScope.launch {
            // Pairs whose current value is null are dropped; collection runs on viewModelScope's
            // main dispatcher, so setting value directly is allowed.
            mapDownloadState.pairWithPreviousOrNull()
                .mapNotNull { (prev, cur) ->
                    if (cur == null) return@mapNotNull null
                    prev to cur
                }
                .collect { (prev, cur) ->
                    _downloadStatus.value = MapPriroVexHeaderState(
                        cur.isDownloading,
                        cur.overallProgress,
                        cur.error,
                        cur.items.size
                    )
                    _packageList.value = MapPriroVexItemsUpdate(
                        cur.items,
                        cur.items.size > (prev?.items?.size ?: 0)
                    )
                }
        }
    }

    /**
     * Counts only flagged packages. One with an item in the second status group adds totalSize(),
     * one without adds totalDownloadSize() only if already installed, and otherwise nothing is
     * added. Then totalDownloadSize() of every installed map is added.
     */
    private fun totalSize(
        packagesWithDownloadStatus: List<Pair<DownloadPackage, Boolean>>,
        installedMaps: Set<DownloadPackage>,
    ): Long {
        val downloadedSize =
            packagesWithDownloadStatus.mapNotNull { (item, isDownloading) ->
                if (isDownloading) {
                    if (item.hasItemInSecondStatusGroup()) {
                        item.totalSize()
                    } else {
                        if (item.isAlreadyInstalled) {
                            item.totalDownloadSize()
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            }.sum() + installedMaps.map { it.totalDownloadSize() }.sum()
        return downloadedSize
    }

    /**
     * Adds totalDownloadSize() of every flagged package plus that of every installed map, so a
     * package counts in full as soon as it is flagged.
     */
    private fun pendingSize(
        packagesWithDownloadStatus: List<Pair<DownloadPackage, Boolean>>,
        installedMaps: Set<DownloadPackage>,
    ): Long {
        return packagesWithDownloadStatus.mapNotNull { (item, isDownloading) ->
            if (isDownloading) {
                item.totalDownloadSize()
            } else {
                null
            }
        }.sum() + installedMaps.map { it.totalDownloadSize() }.sum()
    }

    /**
     * Turns each status pair into a list row, keeping the input order.
     */
    private fun buildPackageItems(
        packagesWithDownloadStatus: List<Pair<DownloadPackage, Boolean>>,
        mapTypeNames: Map<MapType, String>,
    ): List<MapDownloadItemInfo> {
        val mapPackageDownloadByType = packagesWithDownloadStatus
            .mapNotNull {
                // Packages whose map type has no entry in the name map are left out of the list
                // entirely.
                val mapType = mapTypeNames[it.first.mapType]
                    ?: return@mapNotNull null
                val pack = it.first
                // Finished packages show 100; others use totalSize() over totalDownloadSize(),
                // truncated toward zero, so 40 of 160 gives 25.
                val percInt = if (pack.areAllItemsDownloadedOrCompleted()) {
                    100L
                } else {
                    ((pack.totalSize()
                        .toDouble() / pack.totalDownloadSize()
                        .toDouble()) * 100)
                        .toLong()
                }
                // The package's own name is passed only when its map type is not among
                // MapType.values(), otherwise null; the last argument is the downloading flag.
                MapDownloadItemInfo(
                    pack.packageId,
                    mapType,
                    if (MapType.values()
                            .contains(it.first.mapType)
                    ) null else it.first.name,
                    pack.totalDownloadSize(),
                    percInt,
                    it.second
                )
            }

        return mapPackageDownloadByType
    }

    /**
     * Returns one package and downloading-flag pair per available map, in the set's iteration
     * order.
     */
    private fun buildPackageStatuses(
        availableMaps: Set<DownloadPackage>,
        livePackageIds: List<Pair<String, Int>>,
        livePackages: Map<String, DownloadPackage>,
        cancelledMaps: Set<String>,
        queuedMaps: Set<String>,
    ) = availableMaps.map { pack ->
        val isPartiallyInstalled =
            pack.hasItemInSecondStatusGroup() || pack.isAlreadyInstalled

        // Installed only when both id and version match a live pair, so a different installed
        // version counts as not installed.
        val installedStatus =
            if (livePackageIds.contains(pack.packageId to pack.version)) {
                InstalledStatus.ALREADY_INSTALLED
            } else {
                InstalledStatus.NOT_INSTALLED
            }

        val packUpdate = livePackages[pack.packageId]

        // Live items from an in-progress package replace the stored ones, while the other fields
        // come from the available set.
        val correctedItems = packUpdate?.items ?: pack.items

        val packFilled =
            pack.copy(installedStatus = installedStatus, items = correctedItems)

        val isCanceled = cancelledMaps.contains(pack.packageId)
        val isQueued = queuedMaps.contains(pack.packageId)

        // Cancellation overrides everything. Otherwise, being queued, having a second-group item
        // or being installed flags the package. isPartiallyInstalled uses the stored items, so a
        // package stays flagged even if its live items lack a second-group item.
        val isDownloading = !isCanceled && (isQueued || packFilled.hasItemInSecondStatusGroup()
                || packFilled.isAlreadyInstalled || isPartiallyInstalled)

        packFilled to isDownloading
    }

    /**
     * Launched in viewModelScope, so the call is cancelled if the ViewModel is cleared first.
     */
    fun cancelDownload(id: String) {
        viewModelScope.launch {
            downloadManager.cancelDownload(id)
        }
    }

    /**
     * Queues the package through the manager rather than starting a download here, and is launched
     * in viewModelScope like cancelDownload.
     */
    fun startDownload(id: String) {
        viewModelScope.launch {
            downloadManager.queueDownload(id)
        }
    }
}
