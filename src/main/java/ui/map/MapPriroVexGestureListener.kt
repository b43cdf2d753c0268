/*
 * Watches map, network, settings and download-service streams while the owning lifecycle is
 * resumed, folds them into one MapPriroVexState, and decides for each newly visible map region
 * which packages to download automatically and which only to offer. start launches one collector
 * per source in a scope on the main dispatcher, and stop cancels them on pause while state keeps
 * its values. A state collector turns state into the visible region once the network is connected
 * and the download service initialized, and hands each distinct region to
 * availableMapsAndAutoDownloads. That method handles one region at a time, parks one waiting
 * region in nextRegionToHandle, and publishes its picks through downloadPackagesState, whose
 * collector queues them on the manager.
 */
package ui.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import map.MapType
import map.automatic.MapPriroVexStartOption
import map.models.DownloadPackage
import geo3.MapView
import util.NetworkConnectionState
import util.update
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.settings3.CoroutineDispatcherProvider
import app.map.defaultCenter
import geo3.MapViewFactory
import geo.isSameArea
import geo.normalized
import geolocation.WhereAmIUpdateWorker
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.reactive.asFlow
import map.automatic.MapPriroVexManager
import map.download.ExploreMapDownloadManager
import mapdownload.MapDownloadServiceHolder
import app.mapdownload2.AutoMapDownloadSettings
import app.map2.MapPriroVexState
import app.map2.Region2
import app.map.MapConnectionManager
import app.map.MapViewModel
import util.NetworkConnectionObserver
import kotlin.coroutines.CoroutineContext

/**
 * Its flag is one of the two conditions addStateListener needs before it derives a region.
 */
private class MapDownloadServiceInitializationStateCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<Boolean> {

    override suspend fun emit(isInitialized: Boolean) {
        // Only isMapDownloadServiceInitialized is copied. The other state collectors follow
        // the same single-field pattern.
        listener.state.update {
            copy(isMapDownloadServiceInitialized = isInitialized)
        }
    }
}

private class ChinaMapsModeCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<Boolean> {

    override suspend fun emit(isChinaMapModeEnabled: Boolean) {
        // China mode makes NAV the default map type, otherwise OSM16;
        // availableMapsAndAutoDownloads expands this default through MapType.getMapTypesFor.
        val type = if (isChinaMapModeEnabled) MapType.NAV else MapType.OSM16
        listener.state.update { copy(defaultMapType = type) }
    }
}

private class MapDownloadServiceConnectionCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<Boolean> {

    override suspend fun emit(isConnected: Boolean) {
        // Only a true value acts, and each one launches another initialization-state collector in
        // the listener's scope.
        if (isConnected) {
            listener.addMapDownloadServiceInitializationStateListener()
        }
    }
}

private class AutomaticallyMapDownloadsCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<List<DownloadPackage>> {

    override suspend fun emit(packages: List<DownloadPackage>) {
        // Queues every package and then offers the same set, while availableMapsAndAutoDownloads
        // offers only what it did not queue.
        with(listener.mapPriroVexManager) {
            queueDownload(packages)
            offer(packages.toSet())
        }
    }
}

private class RenderResultCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<MapRenderedResultState> {

    override suspend fun emit(state: MapRenderedResultState) {
        listener.state.update { copy(mapRenderedResultState = state) }
    }
}

private class NetworkConnectionStateCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<NetworkConnectionState> {

    override suspend fun emit(state: NetworkConnectionState) {
        listener.state.update { copy(networkConnectionState = state) }
    }
}

private class MapPriroVexStartOptionCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<MapPriroVexStartOption> {

    override suspend fun emit(option: MapPriroVexStartOption) {
        listener.state.update { copy(mapPriroVexStartOption = option) }
    }
}

// Passes on only the non-empty package lists of the upstream flow.
private class FilteredFlow(
    private val upstream: Flow<List<DownloadPackage>>,
) : Flow<List<DownloadPackage>> {

    override suspend fun collect(collector: FlowCollector<List<DownloadPackage>>) {
        upstream.collect(FilteredNonEmptyCollector(collector))
    }

    private class FilteredNonEmptyCollector<T>(
        private val collector: FlowCollector<T>,
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast holds because FilteredFlow only wraps flows of package lists.
            if ((value as List<*>).isNotEmpty()) {
                collector.emit(value)
            }
        }
    }
}

private class MapProjectionCollector(private val listener: MapPriroVexGestureListener) : FlowCollector<MapView> {

    override suspend fun emit(projection: MapView) {
        listener.state.update { copy(projection = projection) }
    }
}

class MapPriroVexGestureListener(
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val networkConnectionObserver: NetworkConnectionObserver,
    internal val mapPriroVexManager: MapPriroVexManager,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val mapConnectionManager: MapConnectionManager,
    private val mapPriroVexSettingsRepository: AutoMapDownloadSettings,
    internal val mapViewModel: MapViewModel,
    private val mapDownloadServiceConnection: MapDownloadServiceHolder,
    mapProjectionFactory: MapViewFactory,
    private val chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository,
    internal val whereAmIUpdateWorker: WhereAmIUpdateWorker.WorkScheduler
) : LifecycleObserver, CoroutineScope {

    /**
     * A SupervisorJob keeps one failing collector from cancelling its sibling collectors.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + coroutineDispatcherProvider.main

    /**
     * It starts with a projection at defaultCenter, so a region can be derived before mapViewModel
     * reports a projection.
     */
    internal val state = MutableStateFlow(
        MapPriroVexState(
            projection = mapProjectionFactory.create(
                mapCenter = defaultCenter,
                mag = 12
            )
        )
    )

    /**
     * As a StateFlow it emits only when the list differs from the current one, so publishing an
     * equal list again does not queue it again.
     */
    private val downloadPackagesState = MutableStateFlow(emptyList<DownloadPackage>())

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // Each resume launches a fresh collector per source; stop cancels the previous ones, so
        // they do not pile up.
        addChinaMapsModeListener()
        addNetworkConnectionStateListener()
        addSelectedMapTypeListener()
        addRenderResultListener()
        addMapPriroVexStartOptionListener()
        addMapDownloadServiceConnectionListener()
        addStateListener()
        addAutomaticallyMapDownloadsListener()
        addMapProjectionListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // cancelChildren rather than cancel keeps job active, so the launches made by the next
        // start still run.
        coroutineContext.cancelChildren()
    }

    private fun addAutomaticallyMapDownloadsListener() {
        // Queues each non-empty pick list; the empty list set while offline stops here.
        launch {
            downloadPackagesState.asStateFlow()
                .filter { packages -> packages.isNotEmpty() }
                .collect { packages ->
                    mapPriroVexManager.queueDownload(packages)
                }
        }
    }

    private fun addChinaMapsModeListener() {
        launch {
            chinaMapModeSettingsRepository.observeChinaModeEnabled().asFlow().collect(ChinaMapsModeCollector(this@MapPriroVexGestureListener))
        }
    }

    private fun addMapPriroVexStartOptionListener() {
        launch {
            mapPriroVexSettingsRepository.startOptionStream.asFlow().collect { startOption ->
                state.update { copy(mapPriroVexStartOption = startOption) }
            }
        }
    }

    private fun addMapDownloadServiceConnectionListener() {
        launch {
            // Each true emission starts another initialization-state collector; a false emission
            // does nothing.
            mapDownloadServiceConnection.connectionState.collect { connected ->
                if (connected) {
                    addMapDownloadServiceInitializationStateListener()
                }
            }
        }
    }

    internal fun addMapDownloadServiceInitializationStateListener() {
        launch {
            // When getServiceState returns null the coroutine ends at once and
            // isMapDownloadServiceInitialized keeps its previous value.
            mapDownloadServiceConnection.getServiceState()?.collect { initialized ->
                state.update { copy(isMapDownloadServiceInitialized = initialized) }
            }
        }
    }

    private fun addMapProjectionListener() {
        launch {
            // A new projection makes addStateListener derive a new visible region.
            mapViewModel.projectionChanges.asFlow().collect { projection ->
                state.update { copy(projection = projection) }
            }
        }
    }

    /**
     * Picks which uninstalled packages to queue and which only to offer for one region.
     * lastHandledRegion marks the region in flight, a region arriving meanwhile overwrites
     * nextRegionToHandle, and every exit path clears the mark and then runs the parked region
     * once. The first parameter gates the whole call; callers pass state.value.isRenderPending.
     */
    internal suspend fun availableMapsAndAutoDownloads(isAllowedToShowAvailableMaps: Boolean, currentRegion: Region2) {
        if (!isAllowedToShowAvailableMaps) return

        try {
            // Regions match by isSameArea on the normalized geoRect plus equal zoom, so the same
            // bounds at zoom 13 instead of 12 count as a new region.
            val lastRegion = state.value.lastHandledRegion
            if (lastRegion != null) {
                if ((isSameArea(lastRegion.geoRect, normalized(currentRegion.geoRect)) && (lastRegion.zoom == currentRegion.zoom))) {
                    return // user is still on the bounds of the last region
                }
                // another region is still being handled, so this one waits for it
                state.update { copy(nextRegionToHandle = currentRegion) }
                // Only the newest waiting region is kept; it runs when the busy call finishes.
                return
            } else {
                // handledRegions holds only regions that finished the full path; regions that
                // ended with nothing to install, or in an error, are tried again.
                if(state.value.handledRegions.any { isSameArea(it.geoRect, normalized(currentRegion.geoRect)) && it.zoom == currentRegion.zoom }) {
                    return // already handled this region and user is on the bounds
                }
                // The mark is set before the first suspension point, so any call starting while it
                // is set is parked instead.
                state.update { copy(lastHandledRegion = currentRegion) }
            }

            // Suspends for the first package list for the region's bounds; a failure lands in the
            // catch block, which releases the region.
            val installableMaps: List<DownloadPackage> = exploreMapDownloadManager.observeDownloadsAvailableForMBR(currentRegion.geoRect).awaitFirst()

            val assetMapTypes = installableMaps.map { it.mapType }
            var mapTypesSupportingRegion = state.value.defaultMapType?.let { MapType.getMapTypesFor(it) } ?: emptySet()
            val zoom = currentRegion.zoom
            // An explicitly selected map type wins; otherwise China mode chooses NAV over OSM16,
            // and a stream that ends without a value counts as off.
            val activeMapType = state.value.selectedMapType ?: if (chinaMapModeSettingsRepository.observeChinaModeEnabled().awaitFirstOrDefault(false))
                MapType.NAV else MapType.OSM16
            // Each branch narrows the set to activeMapType alone: the default yields no types,
            // none of them has a package here, or a raster type is among them and zoom is below
            // 10; otherwise the getMapTypesFor set stays.
            when {
                mapTypesSupportingRegion.isEmpty() -> {
                    mapTypesSupportingRegion = setOf(activeMapType)
                }
                mapTypesSupportingRegion.intersect(assetMapTypes).isEmpty() -> {
                    mapTypesSupportingRegion = setOf(activeMapType)
                }
                mapTypesSupportingRegion.intersect(MapType.rasterMaps).isNotEmpty() && zoom < 10 -> {
                    // zoomed out below the levels these map types are meant for
                    mapTypesSupportingRegion = setOf(activeMapType)
                }
            }

            // Base-map packages pass whatever their map type; installed packages are dropped.
            val filteredDownloads = installableMaps.filter { downloadPackage ->
                (downloadPackage.mapType in mapTypesSupportingRegion || downloadPackage.mapType.isBaseMap()) &&
                        !downloadPackage.isAlreadyInstalled
            }
            if (filteredDownloads.isEmpty()) {
                state.update { copy(lastHandledRegion = null) }
                val nextRegionToHandle = state.value.nextRegionToHandle
                state.update { copy(nextRegionToHandle = null) }
                nextRegionToHandle?.let { availableMapsAndAutoDownloads(state.value.isRenderPending, it) }
                return
            }

            // Only contourDownloads draws from this set; baseMapDownload is picked from
            // filteredDownloads.
            val downloadsNotCanceled = mapPriroVexManager.filterOutCanceled(filteredDownloads.toSet())

            val baseMapDownload = filteredDownloads.firstOrNull {
                it.mapType.isBaseMap() && !it.isInProgress
            }
            val contourDownloads = downloadsNotCanceled.filter {
                it.mapType in mapTypesSupportingRegion && !it.isInProgress
            }

            val automaticDownloads: List<DownloadPackage> =
                if (state.value.isDownloadAllowedOnNetwork) {
                    // The limit is strict: with maxSize 500, a package of exactly 500 is not
                    // picked and ends up offered.
                    contourDownloads.filter { it.totalDownloadSize() < mapPriroVexSettingsRepository.maxSize }
                } else emptyList()

            // Example: two contour picks plus a base map queue three packages, while zero picks
            // leave the base map to be offered.
            val fullDownloads = if (automaticDownloads.isNotEmpty()) {
                automaticDownloads + listOfNotNull(baseMapDownload)
            } else {
                automaticDownloads // if zero automatic downloads, we don't want to download the base map
            }

            // Publishing wakes the collector in addAutomaticallyMapDownloadsListener, which queues
            // the list.
            downloadPackagesState.value = fullDownloads

            // Offers what was not queued: packages in progress, dropped by filterOutCanceled, too
            // large or blocked by the network, and the base map when nothing else was picked.
            mapPriroVexManager.offer((filteredDownloads - fullDownloads).toSet())

            // The mark is cleared first, so the call below for the parked region is not parked
            // itself.
            state.update { copy(lastHandledRegion = null) }
            val nextRegionToHandle = state.value.nextRegionToHandle
            state.update { copy(nextRegionToHandle = null) }
            // Recording the region here is what makes the any check skip it on a later call.
            state.update { copy(handledRegions = handledRegions + currentRegion) }
            nextRegionToHandle?.let { availableMapsAndAutoDownloads(state.value.isRenderPending, it) }

        } catch (t: Throwable) {
            // The region is released even on cancellation, so a pause during awaitFirst does not
            // leave the mark set and park every region after the next resume.
            state.update { copy(lastHandledRegion = null) }
            if (t is CancellationException) throw t
            // Other failures are swallowed; the region is not recorded, and the parked region
            // still runs.
            val nextRegionToHandle = state.value.nextRegionToHandle
            state.update { copy(nextRegionToHandle = null) }
            nextRegionToHandle?.let { availableMapsAndAutoDownloads(state.value.isRenderPending, it) }
        }
    }

    private fun addStateListener() {
        launch {
            // distinctUntilChanged below drops repeats, so state changes that leave the region the
            // same, such as a new render result, do not start another lookup.
            state.asSharedFlow()
                .onEach { currentState ->
                    if (!currentState.networkConnectionState.isConnected) {
                        // Setting an empty list means an equal pick list after reconnecting counts
                        // as new and is queued again.
                        downloadPackagesState.value = emptyList()
                    }
                }
                .map { currentState ->
                    currentState.projection?.takeIf {
                        currentState.networkConnectionState.isConnected && currentState.isMapDownloadServiceInitialized
                    }?.let { projection ->
                        Region2(geoRect = projection.getVisibleRect(), zoom = projection.zoomLevel)
                    }
                }
                .distinctUntilChanged()
                .collect { region ->
                    region?.let { availableMapsAndAutoDownloads(state.value.isRenderPending, it) }
                }
        }
    }

    private fun addNetworkConnectionStateListener() {
        launch {
            networkConnectionObserver.getNetworkConnectionStateFlow().collect(NetworkConnectionStateCollector(this@MapPriroVexGestureListener))
        }
    }

    private fun addRenderResultListener() {
        launch {
            // Render results pass through RenderResultMapFlow, which also gets this listener,
            // before RenderResultCollector stores them as mapRenderedResultState.
            RenderResultMapFlow(mapViewModel.renderResults.asFlow(), this@MapPriroVexGestureListener)
                .collect(RenderResultCollector(this@MapPriroVexGestureListener))
        }
    }

    private fun addSelectedMapTypeListener() {
        launch {
            // availableMapsAndAutoDownloads prefers the selectedMapType in state over the
            // China-mode default when one is set.
            mapConnectionManager.selectedGroupFlowValue.collect(SelectedMapTypeCollector(this@MapPriroVexGestureListener))
        }
    }
}
