/*
 * Maps each event type to results in its own branch, which loads packages, watches download
 * progress, queues or cancels downloads, or names a list change; the branches merge into one
 * shared result stream. That stream feeds two subscribers: reduce folds every result into the
 * latest state in stateRelay, and toEffects turns some results into one-off effects in
 * effectRelay. reduce also keeps the last loaded packages in availableItems, so list changes after
 * a load rebuild the rows without loading again. Screens push events through bindEvents and read
 * state and effects from viewState and viewEffects.
 */
package ui.map.download

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.map.download.MapDownloadEffect
import app.map.download.MapDownloadEvent
import app.map.download.MapDownloadResult
import app.map.download.MapDownloadTypeAndPackages
import com.garmin.android.apps.explore.R
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxSingle
import logging.Logger2
import map.MapType
import map.download.ExploreMapDownloadManager
import map.models.DownloadPackage
import mapdownload.convert.ByteSizeFormatter
import ui.map.MapSettingsRepository
import util.NetworkConnectionObserver

/**
 * Screen model of the map download screen. The screen's events go in through bindEvents, are
 * turned into results by the download manager, and come out as view state and one-off effects.
 */
internal class MapDownloadViewModel(
    app: Application,
    mapSettingsRepository: MapSettingsRepository,
    val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val networkConnectionObserver: NetworkConnectionObserver,
) : AndroidViewModel(app) {

    /**
     * Every bound event source feeds this relay, and the pipeline built in init subscribes to it
     * before any source is bound.
     */
    private val eventRelay = PublishRelay.create<MapDownloadEvent>()

    /**
     * Created with a default, so the value!! in the state subscriber always finds a state, and a
     * new viewer gets the latest state at once.
     */
    private val stateRelay = BehaviorRelay.createDefault(MapDownloadViewState(title = R.string.navigationTitle_downloadMaps))

    /**
     * A PublishRelay keeps nothing: an effect emitted while no screen observes is lost.
     */
    private val effectRelay = PublishRelay.create<MapDownloadEffect>()

    private val disposables = CompositeDisposable()

    // The last loaded packages, grouped by map type; list state changes rebuild the rows from it.
    private var availableItems: List<MapDownloadTypeAndPackages> = emptyList()

    init {
        // publish lets all branches share one subscription to the events, and share lets the state
        // and effect subscribers share one run of the branches, so a download is queued once, not
        // once per subscriber. switchMap drops an older load or progress watch when a new event of
        // its kind arrives, and concatMapSingle handles queueing and package cancels one at a time
        // in arrival order.
        val results = eventRelay.publish { events ->
            Observable.mergeArray<MapDownloadResult>(
                events.ofType(MapDownloadEvent.LoadPackagesEvent::class.java).switchMap(::loadPackages),
                events.ofType(MapDownloadEvent.RefreshEvent::class.java).switchMap { observeProgress() },
                events.ofType(MapDownloadEvent.DownloadMapTypeEvent::class.java).concatMapSingle { event ->
                    rxSingle { MapDownloadResult.QueueDownloadPackagesResult(downloadMapType(this@MapDownloadViewModel, event).orNull()) }
                },
                events.ofType(MapDownloadEvent.DownloadMapPackageEvent::class.java).concatMapSingle { event ->
                    rxSingle { MapDownloadResult.QueueDownloadPackagesResult(downloadMapPackage(this@MapDownloadViewModel, event).orNull()) }
                },
                events.ofType(MapDownloadEvent.CancelDownloadOfTypeEvent::class.java).map {
                    // Cancelling by type runs synchronously inside map, on the thread that
                    // delivered the event, unlike the package cancel below, which runs as a
                    // coroutine.
                    MapDownloadResult.CancelDownloadPackagesResult(exploreMapDownloadManager.cancelDownloadsForType(it.mapType))
                },
                events.ofType(MapDownloadEvent.CancelDownloadOfPackageEvent::class.java).concatMapSingle { event ->
                    rxSingle { cancelDownloadOfPackage(this@MapDownloadViewModel, event) }
                },
                events.ofType(MapDownloadEvent.SelectTypeEvent::class.java).map { MapDownloadResult.SelectTypeResult(it.mapType) },
                // The footer sends the same event in both of its states, so it switches between
                // the single and the expanded type list.
                events.ofType(MapDownloadEvent.ExpandAllEvent::class.java).map {
                    // Any other list state, such as PackageView, also switches to
                    // ExpandedTypeView.
                    val expanded = stateRelay.value?.listState == MapDownloadListState.ExpandedTypeView
                    MapDownloadResult.ToggleListResult(
                        if (expanded) MapDownloadListState.SingleTypeView else MapDownloadListState.ExpandedTypeView
                    )
                },
                // A type with too many maps asks for a smaller region.
                events.ofType(MapDownloadEvent.CollapseAllEvent::class.java).map { MapDownloadResult.SelectRegionResult(true) },
                events.ofType(MapDownloadEvent.ToggleProgressLayoutEvent::class.java).map {
                    MapDownloadResult.ToggleProgressLayoutResult(it.isExpanded)
                },
                events.ofType(MapDownloadEvent.CloseEvent::class.java).map { MapDownloadResult.SelectRegionResult(false) },
                events.ofType(MapDownloadEvent.BackEvent::class.java).map { MapDownloadResult.CancelResult },
                events.ofType(MapDownloadEvent.RetryEvent::class.java).map { MapDownloadResult.EmptyResult },
                events.ofType(MapDownloadEvent.LoadEvent::class.java).map { MapDownloadResult.ResetResult },
                events.ofType(MapDownloadEvent.ResumeEvent::class.java).map { MapDownloadResult.DismissResult },
            )
        }.share()

        // reduce reads the relay's current state for each result, and distinctUntilChanged skips a
        // state equal to the last one, so viewers see only real changes.
        disposables.add(
            results.map { reduce(stateRelay.value!!, it) }
                .distinctUntilChanged()
                .subscribe(stateRelay, ::logError)
        )
        // concatMap keeps the effects in the order of their results.
        disposables.add(
            results.concatMap(::toEffects).subscribe(effectRelay, ::logError)
        )
    }

    /**
     * The caller owns the returned Disposable: disposing it stops only these sources, and a source
     * that fails is logged and stops feeding events, while the relays and the pipeline stay alive.
     */
    fun bindEvents(vararg eventSources: Observable<out MapDownloadEvent>): Disposable =
        Observable.mergeArray<MapDownloadEvent>(*eventSources).subscribe(eventRelay, ::logError)

    /**
     * hide keeps callers from pushing values into the relays.
     */
    fun viewState(): Observable<MapDownloadViewState> = stateRelay.hide()

    fun viewEffects(): Observable<MapDownloadEffect> = effectRelay.hide()

    /**
     * After this the pipeline no longer turns events into state or effects.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    private fun logError(e: Throwable) {
        Logger2.error(e, "Map download event failed")
    }

    /**
     * The packages stream is built here but subscribed only once the connection check passes.
     */
    private fun loadPackages(event: MapDownloadEvent.LoadPackagesEvent): Observable<MapDownloadResult> {
        val packages = if (event.isUpdatesPage) {
            exploreMapDownloadManager.getAvailableUpdates()
        } else {
            exploreMapDownloadManager.observeDownloadsAvailableForMBR(event.mbr)
        }
        // The connection check blocks, so the whole load runs on the io scheduler.
        return Observable.fromCallable { networkConnectionObserver.hasInternetAccess() }
            .switchMap { connected ->
                if (!connected) {
                    // Without a connection the load ends in ErrorResult, which shows the
                    // no-connection label and also emits ShowSearchEffect.
                    Observable.just<MapDownloadResult>(MapDownloadResult.ErrorResult)
                } else {
                    // Emits once both the packages and the type names have a value, then again on
                    // each change of either.
                    Observable.combineLatest(
                        packages,
                        exploreMapDownloadManager.getMapTypeNamesObservable(),
                        BiFunction<List<DownloadPackage>, Map<MapType, String>, MapDownloadResult> { list, names ->
                            MapDownloadResult.AvailablePackagesResult(groupByType(list, names))
                        }
                    )
                }
            }
            .startWith(MapDownloadResult.LoadResult(event.isUpdatesPage))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Totals cover all packages in progress, e.g. 30 of 100 MB and 20 of 50 MB give 50 of 150 MB.
     */
    private fun observeProgress(): Observable<MapDownloadResult> =
        Observable.combineLatest(
            exploreMapDownloadManager.observeInProgressPackages(),
            exploreMapDownloadManager.getMapTypeNamesObservable(),
            BiFunction<List<DownloadPackage>, Map<MapType, String>, MapDownloadResult> { list, names ->
                MapDownloadResult.ProgressPackagesResult(
                    groupByType(list, names),
                    list.map { it.downloadedBytes }.sum(),
                    list.map { it.totalBytes }.sum(),
                )
            }
        ).subscribeOn(Schedulers.io())

    /**
     * Sorting before groupBy keeps the packages sorted inside each type, and types come in the
     * order of their first package.
     */
    private fun groupByType(
        packages: List<DownloadPackage>,
        names: Map<MapType, String>,
    ): List<MapDownloadTypeAndPackages> =
        packages.sortedWith(PackageComparator<DownloadPackage>())
            .groupBy { it.mapType }
            .map { (type, typePackages) ->
                val packageItems = typePackages.map { it.toListItem() }
                // The checks run in this order; e.g. COMPLETE, IN_PROGRESS and FAILED packages
                // give IN_PROGRESS, while COMPLETE mixed with DOWNLOAD falls through to DOWNLOAD.
                val typeState = when {
                    packageItems.all { it.itemState == MapDownloadItemState.NEED_ZOOM } -> MapDownloadItemState.NEED_ZOOM
                    packageItems.all { it.itemState == MapDownloadItemState.COMPLETE } -> MapDownloadItemState.COMPLETE
                    packageItems.any { it.itemState == MapDownloadItemState.IN_PROGRESS } -> MapDownloadItemState.IN_PROGRESS
                    packageItems.any { it.itemState == MapDownloadItemState.PAUSED } -> MapDownloadItemState.PAUSED
                    packageItems.any { it.itemState == MapDownloadItemState.FAILED } -> MapDownloadItemState.FAILED
                    else -> MapDownloadItemState.DOWNLOAD
                }
                // The size counts only packages not yet installed, the name falls back to the enum
                // name, and the last flag is false only for NEED_ZOOM types. Packages of 100 and
                // 50 bytes with 30 and 50 downloaded give remaining 70, completed 80 and total
                // 150.
                val typeItem = MapDownloadListItemType(
                    type,
                    names[type] ?: type.name,
                    typePackages.filter { !it.isInstalled }.map { it.size }.sum(),
                    typeState,
                    DownloadProgress(
                        remaining = typePackages.map { it.totalBytes - it.downloadedBytes }.sum(),
                        completed = typePackages.map { it.downloadedBytes }.sum(),
                        total = typePackages.map { it.totalBytes }.sum(),
                        itemCount = typePackages.size.toLong(),
                    ),
                    typeState != MapDownloadItemState.NEED_ZOOM,
                )
                MapDownloadTypeAndPackages(typeItem, packageItems)
            }

    private fun DownloadPackage.toListItem(): MapDownloadListItemPackage {
        // An installed package is COMPLETE whatever else holds, and a failed item outranks paused
        // and in progress.
        val state = when {
            isInstalled -> MapDownloadItemState.COMPLETE
            // Excluded types come without download items: the region holds too many maps.
            items == null -> MapDownloadItemState.NEED_ZOOM
            items.any { it.status == MapDownloadStatus.FAILED } -> MapDownloadItemState.FAILED
            isPaused -> MapDownloadItemState.PAUSED
            isInProgress -> MapDownloadItemState.IN_PROGRESS
            else -> MapDownloadItemState.DOWNLOAD
        }
        return MapDownloadListItemPackage(
            packageId,
            name,
            size,
            state,
            DownloadProgress(downloadedBytes, totalBytes),
            true,
            mapType.isBaseMap(),
        )
    }

    /**
     * With three types, ExpandedTypeView gives three headers and a footer, and SingleTypeView one
     * header and a footer; with a single type, neither list has a footer.
     */
    private fun buildMapList(
        listState: MapDownloadListState,
        selectedType: MapType?,
        items: List<MapDownloadTypeAndPackages>,
    ): List<MapDownloadListItem> = when (listState) {
        // Empty when the selected type is no longer among the loaded items.
        MapDownloadListState.PackageView ->
            items.firstOrNull { it.typeItem.type == selectedType }
                ?.let { listOf<MapDownloadListItem>(it.typeItem) + it.packageItems }
                ?: emptyList()
        // Every type header, each followed by its packages.
        MapDownloadListState.UpdatesView -> items.flatMap { listOf<MapDownloadListItem>(it.typeItem) + it.packageItems }
        MapDownloadListState.ExpandedTypeView, MapDownloadListState.ProgressView ->
            items.map<MapDownloadTypeAndPackages, MapDownloadListItem> { it.typeItem } +
                listOfNotNull(MapDownloadListItemFooter(true).takeIf { items.size > 1 })
        MapDownloadListState.SingleTypeView ->
            items.take(1).map<MapDownloadTypeAndPackages, MapDownloadListItem> { it.typeItem } +
                listOfNotNull(MapDownloadListItemFooter(false).takeIf { items.size > 1 })
    }

    /**
     * Results not handled here leave the state as it is; besides returning a new state,
     * AvailablePackagesResult replaces availableItems, which the later list results rebuild rows
     * from.
     */
    private fun reduce(state: MapDownloadViewState, result: MapDownloadResult): MapDownloadViewState = when (result) {
        is MapDownloadResult.LoadResult -> state.copy(
            title = if (result.updatePage) R.string.label_map_updates else R.string.navigationTitle_downloadMaps,
            showSelectButtons = !result.updatePage && !state.isForPriroVex,
            showLoadingProgress = true,
            showNoMapsAvailable = false,
            listState = when {
                // Opening the updates page shows UpdatesView, leaving it falls back to
                // SingleTypeView, and other loads keep the current list.
                result.updatePage -> MapDownloadListState.UpdatesView
                state.listState == MapDownloadListState.UpdatesView -> MapDownloadListState.SingleTypeView
                else -> state.listState
            },
        )
        is MapDownloadResult.AvailablePackagesResult -> {
            // A null item list counts as empty and shows the no-maps label.
            availableItems = result.items.orEmpty()
            state.copy(
                showLoadingProgress = false,
                showNoMapsAvailable = availableItems.isEmpty(),
                noMapsLabel = R.string.label_unable_to_find_maps,
                finishedInitialLoading = true,
                mapList = buildMapList(state.listState, state.selectedType, availableItems),
            )
        }
        is MapDownloadResult.ProgressPackagesResult -> {
            val context = getApplication<Application>()
            val inProgress = result.items.isNotEmpty()
            // A percent outside 0..100 shows as 0.
            val percent = DownloadProgress(result.totalCompleted, result.totalSize).getPercentComplete()
            // hasFirstFinishedDownload latches: it turns true when a result finds nothing in
            // progress while the previous state had downloads running, and no later result clears
            // it.
            state.copy(
                progressPercent = if (percent in 0..100) percent else 0,
                progressLabel = context.getString(
                    R.string.label_map_download_completed_out_of_total,
                    ByteSizeFormatter.formatSize(context, result.totalCompleted),
                    ByteSizeFormatter.formatSize(context, result.totalSize),
                ),
                showProgressSheet = inProgress,
                expandProgressSheet = state.expandProgressSheet && inProgress,
                progressList = result.items.flatMap { it.packageItems },
                hasDownloadsInProgress = inProgress,
                hasFirstFinishedDownload = state.hasFirstFinishedDownload || (state.hasDownloadsInProgress && !inProgress),
                numOfPackagesInProgress = result.items.sumOf { it.packageItems.size },
            )
        }
        is MapDownloadResult.SelectTypeResult -> state.copy(
            listState = MapDownloadListState.PackageView,
            selectedType = result.selectedType,
            overrideBack = true,
            mapList = buildMapList(MapDownloadListState.PackageView, result.selectedType, availableItems),
        )
        is MapDownloadResult.ToggleListResult -> state.copy(
            listState = result.newState,
            mapList = buildMapList(result.newState, state.selectedType, availableItems),
        )
        is MapDownloadResult.ToggleProgressLayoutResult -> state.copy(expandProgressSheet = result.isExpanded)
        // LoadEvent brings back the single type list and forgets the selected type.
        MapDownloadResult.ResetResult -> state.copy(
            listState = MapDownloadListState.SingleTypeView,
            selectedType = null,
            overrideBack = false,
            mapList = buildMapList(MapDownloadListState.SingleTypeView, null, availableItems),
        )
        MapDownloadResult.ErrorResult -> state.copy(
            showLoadingProgress = false,
            showNoMapsAvailable = true,
            noMapsLabel = R.string.title_no_internet_connection,
        )
        // Once set, isForPriroVex keeps later LoadResults from showing the select buttons.
        MapDownloadResult.DismissResult -> state.copy(isForPriroVex = true, showSelectButtons = false)
        else -> state
    }

    /**
     * Only the results listed here give an effect; the others change only the state, or nothing.
     */
    private fun toEffects(result: MapDownloadResult): Observable<MapDownloadEffect> = when (result) {
        // Nothing was queued: the packages do not fit into the free space.
        is MapDownloadResult.QueueDownloadPackagesResult ->
            if (result.queuedPackages == null) Observable.just(MapDownloadEffect.DismissEffect) else Observable.empty()
        is MapDownloadResult.SelectRegionResult -> Observable.just(MapDownloadEffect.ShowRegionSelectionEffect(result.needZoom))
        // CancelResult comes from BackEvent and EmptyResult from RetryEvent.
        MapDownloadResult.CancelResult -> Observable.just(MapDownloadEffect.ShowDownloadEffect)
        MapDownloadResult.EmptyResult -> Observable.just(MapDownloadEffect.ShowHelpEffect)
        MapDownloadResult.ErrorResult -> Observable.just(MapDownloadEffect.ShowSearchEffect)
        else -> Observable.empty()
    }
}
