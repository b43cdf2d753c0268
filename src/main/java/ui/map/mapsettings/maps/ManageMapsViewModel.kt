/*
 * Drives the manage-maps screen as one event stream: events enter eventRelay through
 * requestLoadItems or bindEvents, are split by event class in mergeEventStreams and turned into
 * MapSettingsResult values. The shared result stream feeds two subscribers. One folds results into
 * ManageMapsViewState kept in stateRelay, and the other turns a fixed set of results into one-off
 * MapSettingsEffect values. Loading either combines download-manager and map-connection streams
 * into the map type list, or lists the installed packages of one map type, and switches whenever a
 * new load request arrives. A separate subscription logs analytics on map layer changes, and every
 * subscription lives in one CompositeDisposable cleared in onCleared.
 */
package ui.map.mapsettings.maps

import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garmin.android.apps.explore.R
import com.garmin.mapengine.MapEngine
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import app.mapsettings.MapSettingsListBuilder
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxSingle
import map.MapType
import map.download.ExploreMapDownloadManager
import map.models.DownloadPackage
import app.map.MapConnectionManager
import mapdownload.convert.filterMapTypes
import app.map.support.toLegacyMapType
import app.map.support.toMapSourceFromType
import app.mapsettings2.MapSettingsEffect
import app.mapsettings2.MapSettingsEvent
import app.mapsettings2.MapSettingsEvent.AddMapTypeEvent
import app.mapsettings2.MapSettingsEvent.BackEvent
import app.mapsettings2.MapSettingsEvent.CancelDeleteEvent
import app.mapsettings2.MapSettingsEvent.ClearErrorEvent
import app.mapsettings2.MapSettingsEvent.ConfirmedDeleteMapTypeEvent
import app.mapsettings2.MapSettingsEvent.DeleteMapPackageEvent
import app.mapsettings2.MapSettingsEvent.DismissEvent
import app.mapsettings2.MapSettingsEvent.LoadItemsEvent
import app.mapsettings2.MapSettingsEvent.OpenMapSettingsEvent
import app.mapsettings2.MapSettingsEvent.RefreshEvent
import app.mapsettings2.MapSettingsEvent.ToggleMapLayerVisibilityEvent
import app.mapsettings2.MapSettingsResult
import optional.Optional
import optional.toNullable
import optional.toMaybeValue
import timber.log.Timber
import analytics4.EventTracker
import ui.map.ChinaMapModeSettingsRepository
import ui.map.mapsettings.MapSettingsAdapterItemModel

/**
 * Two MapEngine instances are injected, and both are touched only after a deletion completes, in
 * reduceViewState.
 */
class ManageMapsViewModel(
    app: Application,
    private val chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository,
    private val downloadManager: ExploreMapDownloadManager,
    private val mapEngine: MapEngine,
    private val mapConnectionManager: MapConnectionManager,
    private val eventAnalytics: EventTracker,
    private val mapEngineBackground: MapEngine
) : ViewModel() {

    /**
     * Holds the shared event pipeline, its connection and the analytics subscription, so clearing
     * it in onCleared stops all of them together.
     */
    private var disposables = CompositeDisposable()

    /**
     * Starts with a default state so new subscribers get a value at once, and so scanViewState and
     * currentMapTypeResult can read stateRelay.value before any result arrives.
     */
    private val stateRelay = BehaviorRelay.createDefault(ManageMapsViewState())
    val stateObservable: Observable<ManageMapsViewState> = stateRelay.hide()

    /**
     * A PublishRelay keeps no last value, so an effect emitted while no view is subscribed is lost
     * rather than replayed on resubscription.
     */
    private val effectRelay = PublishRelay.create<MapSettingsEffect>()
    val effects: Observable<MapSettingsEffect> = effectRelay.hide()

    /**
     * Relays have no error or completion signal, so the pipeline below never ends because an event
     * source failed; bindEvents logs such errors instead.
     */
    private val eventRelay = PublishRelay.create<MapSettingsEvent>()

    private val application: Application = app

    // Set while the map type list was loaded last, cleared while the packages of one map type are loaded.
    // Decides whether a request without a map type loads the map type list again
    private var initialLoad: Boolean = true

    init {
        // publish() makes the transformed stream connectable, so the event-to-result work runs
        // once and both the state and the effect subscribers see the same results.
        val events = eventRelay
            .doOnNext { }
            .compose(eventsTransformer())
            .doOnNext { }
            .publish()

        // reduce results to render the screen
        val stateDisposable: Disposable = events
            .compose(stateTransformer())
            .subscribe(stateRelay)

        // reduce results to trigger one-off side effects
        val effectDisposable: Disposable = events
            .compose(resultsTransformer())
            .subscribe(effectRelay)

        // Connecting only after both subscribe calls keeps either subscriber from missing results
        // that are emitted before it attaches.
        val connectionDisposable: Disposable = events.connect()

        disposables.add(stateDisposable)
        disposables.add(effectDisposable)
        disposables.add(connectionDisposable)

        // Independent of eventRelay; adding it here ties its lifetime to the view model.
        disposables.add(logEventAnalyticsForMapLayerSelection())
    }

    /**
     * Requests items to be loaded by the viewmodel. With [refresh] set and a [mapType] given, the installed map
     * packages of that map type are loaded. Otherwise the map types are loaded, unless the packages of a map type
     * were loaded last.
     *
     * @param refresh Boolean indicating if the packages of [mapType] should be loaded
     * @param mapType Optional map type whose packages are to be loaded
     */
    fun requestLoadItems(refresh: Boolean, mapType: MapType?) {
        // Example: requestLoadItems(true, type) always loads that type's packages.
        // requestLoadItems(false, type) or requestLoadItems(true, null) loads the type list only
        // while initialLoad is true, so after a package list has been loaded such calls do
        // nothing.
        if (refresh && mapType != null) {
            relayEvent(MapSettingsEvent.LoadItemsEvent(mapType))
        } else if (initialLoad) {
            relayEvent(MapSettingsEvent.LoadItemsEvent())
        }
    }

    /**
     * publish { } gives the eleven ofType branches in mergeEventStreams one shared upstream
     * subscription, so each event reaches every branch once instead of each branch subscribing
     * separately.
     */
    private fun eventsTransformer(): ObservableTransformer<MapSettingsEvent, MapSettingsResult> =
        ObservableTransformer { it.publish { ob -> mergeEventStreams(ob) } }

    private fun relayEvent(event: MapSettingsEvent) = eventRelay.accept(event)

    /**
     * Maps the selected group to a legacy MapType and drops empty values. distinctUntilChanged
     * suppresses repeats, and skip(1) drops the first remaining value, the selection present at
     * subscription. Example: emissions A, A, B give A (skipped) and then B, which is logged.
     */
    fun logEventAnalyticsForMapLayerSelection(): Disposable {
        return mapConnectionManager.selectedGroupFlowValue
            .map { it?.toLegacyMapType().toMaybeValue() }
            .asObservable()
            .filter { it.isPresent }
            .map { it.get() }
            .distinctUntilChanged()
            .skip(1)
            .subscribe { logMapLayerSelected(it) }
    }

    /**
     * Only the eight listed types have an analytics parameter; any other type, or null, logs
     * nothing.
     */
    private fun logMapLayerSelected(type: MapType?) {
        val parameter = when (type) {
            MapType.TPFIND -> Parameter.MapTypeParameter.Topo
            MapType.OSM16 -> Parameter.MapTypeParameter.OSM
            MapType.DAE16 -> Parameter.MapTypeParameter.DAE
            MapType.CDOQQ -> Parameter.MapTypeParameter.CAI
            MapType.QUAD -> Parameter.MapTypeParameter.USGS
            MapType.NAV -> Parameter.MapTypeParameter.NAV
            MapType.PUB -> Parameter.MapTypeParameter.PUB
            MapType.HEMA -> Parameter.MapTypeParameter.HEMA
            else -> null
        }

        if (parameter != null) {
            eventAnalytics.logEvent(Event.MapLayerSelected, parameter)
        }
    }

    // merges multiple map setting event streams and transforms them into a
    // series of map settings results
    private fun mergeEventStreams(events: Observable<MapSettingsEvent>): Observable<MapSettingsResult> {
        // Each event class goes to its own transformer, and the results of all branches are
        // interleaved in arrival order. An event matching none of these classes yields no result.
        return Observable.mergeArray(
            events.ofType(LoadItemsEvent::class.java).compose(loadItemsTransformer()),
            events.ofType(RefreshEvent::class.java).compose(refreshTransformer()),
            events.ofType(BackEvent::class.java).compose(stopTransformer()),
            events.ofType(AddMapTypeEvent::class.java).compose(pauseTransformer()),
            events.ofType(CancelDeleteEvent::class.java).compose(dismissTransformer()),
            events.ofType(ToggleMapLayerVisibilityEvent::class.java).compose(toggleVisibilityTransformer()),
            events.ofType(DeleteMapPackageEvent::class.java).compose(deleteMapPackageTransformer()),
            events.ofType(DismissEvent::class.java).compose(handleCurrentTypeRequestTransformer()),
            events.ofType(ConfirmedDeleteMapTypeEvent::class.java).compose(deleteMapTypeTransformer()),
            events.ofType(ClearErrorEvent::class.java).compose(handleClearTransformer()),
            events.ofType(OpenMapSettingsEvent::class.java).compose(resumeTransformer())
        )
    }

    // scans state changes over the initial sate to render the screen
    private fun scanViewState(results: Observable<MapSettingsResult>): Observable<ManageMapsViewState> {
        // take the last view state
        val initialState = stateRelay.value ?: ManageMapsViewState()

        // pass it back in with the result to produce the next
        // view state and publish it
        return results
            .scan(initialState) { oldState, result -> reduceViewState(oldState, result) }
            .distinctUntilChanged()
    }

    // converts results to one-off view effects
    private fun toViewEffects(results: Observable<MapSettingsResult>): Observable<MapSettingsEffect> {
        // Load results, ToggleResult and DeleteCompleteResult are dropped here, so they only reach
        // the state reducer and never toViewEffect's throwing branch.
        return results
            .filter { it.isEffectResult() }
            .map { it.toViewEffect() }
    }

    /**
     * The else branch throws, which would end the effect subscription. It is reached only if
     * isEffectResult admits a result type that has no branch here.
     */
    @Suppress("Detekt.TooGenericExceptionThrown")
    private fun MapSettingsResult.toViewEffect(): MapSettingsEffect {
        return when (this) {
            is MapSettingsResult.NoOpResult -> MapSettingsEffect.ShowProgressEffect
            is MapSettingsResult.EmptyResult -> MapSettingsEffect.ShowEmptyStateEffect
            is MapSettingsResult.FailureResult -> MapSettingsEffect.ShowErrorEffect
            is MapSettingsResult.SuccessResult -> {
                MapSettingsEffect.ShowMapPackageEffect
            }
            is MapSettingsResult.DeleteMapTypeResult -> MapSettingsEffect.ShowDeleteTypeDialogEffect(mapType)
            is MapSettingsResult.CancelResult -> MapSettingsEffect.NavigateBackEffect
            is MapSettingsResult.ClearResult -> MapSettingsEffect.ShowAddMapTypeEffect
            else -> throw IllegalStateException("Result cannot be converted to a view effect")
        }
    }

    /**
     * Must list exactly the result types handled in toViewEffect. A type added to only one of the
     * two is either silently dropped or makes toViewEffect throw.
     */
    private fun MapSettingsResult.isEffectResult() =
        this is MapSettingsResult.NoOpResult ||
                this is MapSettingsResult.EmptyResult ||
                this is MapSettingsResult.FailureResult ||
                this is MapSettingsResult.SuccessResult ||
                this is MapSettingsResult.DeleteMapTypeResult ||
                this is MapSettingsResult.CancelResult ||
                this is MapSettingsResult.ClearResult

    private fun loadItemsTransformer(): ObservableTransformer<LoadItemsEvent, MapSettingsResult> =
        ObservableTransformer { handleLoadItemsEvent(it) }

    /**
     * Returns a long-lived stream rather than one answer: each branch emits a fresh result
     * whenever any combined source emits, until the next LoadItemsEvent switches it away. The
     * branch taken also sets initialLoad, which requestLoadItems reads.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun loadItems(loadItemsEvent: LoadItemsEvent): Observable<MapSettingsResult> =
        when (loadItemsEvent.mapType) {
            // No map type was given, so the map type list is built.
            null -> {
                initialLoad = true

                // combineLatest emits only after every source has emitted once. startWith gives
                // the update count, names and mode state an immediate value (0, an empty map, an
                // empty Optional), so the list can appear as soon as the visible and selected
                // groups have emitted.
                Observable.combineLatest(
                    downloadManager.getAvailableUpdates().map { it.size }.startWith(0),
                    mapConnectionManager.observeVisibleGroups().map {
                        // filterMapTypes reduces the visible groups to MapTypes, and
                        // buildMapTypeItems filters them further for display.
                        it.filterMapTypes()
                    },
                    downloadManager.getMapTypeNamesObservable().startWith(emptyMap<MapType, String>())
                        .subscribeOn(Schedulers.io()),
                    mapConnectionManager.selectedGroupFlowValue
                        .map { it?.toLegacyMapType().toMaybeValue() }
                        .asObservable(),
                    chinaMapModeSettingsRepository.observeChinaModeState().startWith(Optional.empty())
                        .subscribeOn(Schedulers.io()),
                    Function5 { numAvailableUpdates: Int,
                                loadedMapTypes: List<MapType>,
                                mapTypeNames: Map<MapType, String>,
                                optionalSelectedMapType: Optional<MapType>,
                                chinaMapsModeEnabled: Optional<Boolean> ->
                        buildMapTypeResult(
                            numAvailableUpdates,
                            loadedMapTypes,
                            mapTypeNames,
                            optionalSelectedMapType,
                            chinaMapsModeEnabled
                        )
                    }
                )
            }

            else -> {
                // A map type was given, so that type's installed packages are listed.
                initialLoad = false

                // The installed packages are read again whenever the map engine's maps change (a
                // download installed, a map deleted), so the open list follows them.
                Observable.combineLatest(
                    mapConnectionManager.observeConnectionsInfo().switchMap { downloadManager.getInstalledPackages() }
                        .subscribeOn(Schedulers.io()),
                    downloadManager.getMapTypeNamesObservable()
                        .subscribeOn(Schedulers.io()),
                    BiFunction { installedMapPackages: List<DownloadPackage>, mapTypeNames: Map<MapType, String> ->
                        buildMapPackageResult(loadItemsEvent, installedMapPackages, mapTypeNames)
                    }
                )
            }
        }

    /**
     * Unwraps the Optionals. An empty mode state becomes null, which createMapTypeListItems treats
     * as hiding the mode row.
     */
    private fun buildMapTypeResult(
        numAvailableUpdates: Int,
        loadedMapTypes: List<MapType>,
        mapTypeNames: Map<MapType, String>,
        optionalSelectedMapType: Optional<MapType>,
        chinaMapsModeEnabled: Optional<Boolean>
    ): MapSettingsResult = MapSettingsResult.LoadMapTypeItemsResult(
        createMapTypeListItems(
            loadedMapTypes,
            numAvailableUpdates,
            mapTypeNames,
            optionalSelectedMapType.toNullable(),
            chinaMapsModeEnabled.toNullable()
        )
    )

    /**
     * The !! holds because loadItems calls this only from its non-null branch. The title falls
     * back to the enum name while the names map has no entry for the type.
     */
    private fun buildMapPackageResult(
        loadItemsEvent: LoadItemsEvent,
        installedMapPackages: List<DownloadPackage>,
        mapTypeNames: Map<MapType, String>
    ): MapSettingsResult = MapSettingsResult.LoadMapPackageItemsResult(
        buildPackageItems(installedMapPackages, loadItemsEvent.mapType, mapTypeNames),
        loadItemsEvent.mapType!!,
        mapTypeNames[loadItemsEvent.mapType] ?: loadItemsEvent.mapType!!.name
    )

    /**
     * Layout with mode null: space, separator, DownloadMaps, MapUpdates, space, the layers,
     * ShowMoreMapTypesButton if any layer exists, space. With mode false, the mode row, a space
     * and a separator come right after the first separator. With mode true, the button is left out
     * as well.
     */
    private fun createMapTypeListItems(
        loadedMapTypes: List<MapType>,
        numAvailableUpdates: Int,
        mapTypeNames: Map<MapType, String>,
        selectedMapType: MapType?,
        chinaMapsModeEnabled: Boolean?
    ): List<MapSettingsAdapterItemModel> {
        val baseMapTypes = buildMapTypeItems(loadedMapTypes, mapTypeNames, selectedMapType, chinaMapsModeEnabled)

        return MapSettingsListBuilder.createDisplayItemList {
            addSpace()
            addSeparator()

            // A null mode state hides the mode row entirely, while false shows it switched off.
            if (chinaMapsModeEnabled != null) {
                addItem(MapSettingsAdapterItemModel.ChinaMapsMode(chinaMapsModeEnabled))

                addSpace()
                addSeparator()
            }

            addItem(MapSettingsAdapterItemModel.DownloadMaps)
            addItem(MapSettingsAdapterItemModel.MapUpdates(numAvailableUpdates))

            addSpace()
            baseMapTypes.forEach { addItem(it) }

            // The button needs at least one listed layer, and the mode must be false or null.
            if (baseMapTypes.isNotEmpty() && chinaMapsModeEnabled != true) {
                addItem(MapSettingsAdapterItemModel.ShowMoreMapTypesButton)
            }

            addSpace()
        }
    }

    /**
     * Drops base maps, and with the mode on keeps only NAV. The last MapLayer argument is false
     * for NAV and whenever the mode is on. Example: with mode null and loaded [NAV, X], where X is
     * a non-base type, both are listed, NAV with false and X with true. With mode true, only NAV
     * is listed, with false.
     */
    private fun buildMapTypeItems(
        loadedMapTypes: List<MapType>,
        mapTypeNames: Map<MapType, String>,
        selectedMapType: MapType?,
        chinaMapsModeEnabled: Boolean?
    ): List<MapSettingsAdapterItemModel> {

        return loadedMapTypes
            .filter { type: MapType ->
                when {
                    type.isBaseMap() -> false
                    chinaMapsModeEnabled == true && type != MapType.NAV -> false
                    else -> true
                }
            }
            .map { type: MapType ->
                MapSettingsAdapterItemModel.MapLayer(
                    type,
                    mapTypeNames[type] ?: type.name,
                    type == selectedMapType,
                    chinaMapsModeEnabled != true && type != MapType.NAV
                )
            }.sortedWith(MapLayerComparator())
    }

    /**
     * Orders layers by their MapType sortOrder. sortedWith is stable, so layers with equal
     * sortOrder keep their input order.
     */
    private class MapLayerComparator : Comparator<MapSettingsAdapterItemModel.MapLayer> {
        override fun compare(
            source: MapSettingsAdapterItemModel.MapLayer,
            target: MapSettingsAdapterItemModel.MapLayer
        ): Int = compareValues(source.mapType.sortOrder, target.mapType.sortOrder)
    }

    /**
     * Lists the installed packages for each type returned by getMapTypesFor; selectedType must be
     * non-null or the !! throws. If no package matches, nothing is added, and reduceViewState then
     * shows the no-maps label and hides the delete button.
     */
    private fun buildPackageItems(
        installedMapPackages: List<DownloadPackage>,
        selectedType: MapType?,
        mapTypeNames: Map<MapType, String>
    ) = MapSettingsListBuilder.createDisplayItemList {
        val mapTypes = MapType.getMapTypesFor(selectedType!!)

        // Each group is sorted by name first. The sort by type sortOrder is stable, and all
        // packages in a group share one type, so name order remains.
        mapTypes.map { mapType ->
            val mapItems = installedMapPackages
                .filter { it.mapType == mapType }
                .sortedWith(PackageNameComparator())
                .sortedWith(PackageTypeComparator())
                .map { it.toMapItem() }

            // a header per map type only when packages of several map types are listed
            val header = if (mapTypes.size > 1 && mapItems.isNotEmpty()) {
                // A type with no display name gets no header, only its items.
                mapTypeNames[mapType]?.toHeader()
            } else {
                null
            }

            // A header, if any, comes before its items, and flatten joins the groups in
            // getMapTypesFor order.
            listOfNotNull<MapSettingsAdapterItemModel>(header) + mapItems
        }.flatten().takeIf { it.isNotEmpty() }?.let { items ->
            addSpace()
            addSeparator()

            // The list gets a leading space and separator and a trailing space only when at least
            // one item exists.
            items.forEach {
                addItem(it)
            }

            addSpace()
        }
    }

    private fun DownloadPackage.toMapItem() = MapSettingsAdapterItemModel.MapItem(
        packageId,
        name,
        totalSize()
    )

    /**
     * compareValues on names uses String's natural order, so it is case-sensitive.
     */
    private class PackageNameComparator : Comparator<DownloadPackage> {
        override fun compare(
            o1: DownloadPackage,
            o2: DownloadPackage
        ) = compareValues(o1.name, o2.name)
    }

    private fun String.toHeader(): MapSettingsAdapterItemModel.Header = MapSettingsAdapterItemModel.Header(this)

    /**
     * Orders by MapType sortOrder. Within buildPackageItems it compares packages of one type only,
     * so it leaves their name order intact.
     */
    private class PackageTypeComparator : Comparator<DownloadPackage> {
        override fun compare(
            o1: DownloadPackage,
            o2: DownloadPackage
        ) = compareValues(o1.mapType.sortOrder, o2.mapType.sortOrder)
    }

    /**
     * The two load results replace the displayed list wholesale. overrideBack is true only while a
     * package list is shown, and selectedType is kept from the last package list when the type
     * list is shown.
     */
    private fun reduceViewState(oldState: ManageMapsViewState, result: MapSettingsResult): ManageMapsViewState =
        when (result) {
            // list of the map types
            is MapSettingsResult.LoadMapTypeItemsResult -> oldState.copy(
                title = application.getString(R.string.button_title_maps),
                showToolbarDeleteButton = false,
                viewType = ManageMapsViewType.MapTypes,
                showNoMapsLabel = result.list.isEmpty(),
                displayList = result.list,
                overrideBack = false
            )
            // installed packages of one map type
            is MapSettingsResult.LoadMapPackageItemsResult -> oldState.copy(
                title = result.mapTypeName,
                showToolbarDeleteButton = result.list.isNotEmpty(),
                viewType = ManageMapsViewType.MapPackages,
                selectedType = result.mapType,
                showNoMapsLabel = result.list.isEmpty(),
                displayList = result.list,
                overrideBack = true
            )

            is MapSettingsResult.DeleteCompleteResult -> {
                // Runs in viewModelScope, so it is cancelled when the view model is cleared. The
                // background engine is handled only after the first engine is ready. State is left
                // unchanged; the package list refreshes through getInstalledPackages.
                viewModelScope.launch {
                    // After a deletion, let both map engines pick up their map sources again
                    mapEngine.addMapSourceListener {}
                    mapEngine.awaitReady()

                    mapEngineBackground.addMapSourceListener {}
                    mapEngineBackground.awaitReady()
                }

                // Returning the same instance means distinctUntilChanged in scanViewState emits no
                // new state for a deletion. The same holds for every result that falls to the else
                // branch.
                oldState
            }

            else -> oldState
        }

    private fun logError(e: Throwable) = Timber.e(e)

    // bind passed in event sources to the current stream of events
    fun bindEvents(vararg eventSources: Observable<out MapSettingsEvent>): Disposable =
        Observable
            .mergeArray<MapSettingsEvent>(*eventSources)
            .subscribe({ relayEvent(it) }, { logError(it) })

    private fun stateTransformer(): ObservableTransformer<MapSettingsResult, ManageMapsViewState> =
        ObservableTransformer { scanViewState(it) }

    private fun resultsTransformer(): ObservableTransformer<MapSettingsResult, MapSettingsEffect> =
        ObservableTransformer { toViewEffects(it) }

    /**
     * flatMapSingle lets several confirmed deletions run at the same time on io threads, and none
     * cancels another.
     */
    private fun deleteMapTypeTransformer(): ObservableTransformer<ConfirmedDeleteMapTypeEvent, MapSettingsResult> =
        ObservableTransformer { handleDeleteMapType(it) }

    private fun handleDeleteMapType(events: Observable<ConfirmedDeleteMapTypeEvent>): Observable<MapSettingsResult> =
        events.flatMapSingle { deleteMapType(it) }

    /**
     * An empty Maybe becomes false through toSingle(false) in deleteMapType, and either Boolean
     * yields DeleteCompleteResult.
     */
    private fun deleteMapTypeResult(it: Boolean): MapSettingsResult = MapSettingsResult.DeleteCompleteResult

    private fun deleteMapPackageTransformer(): ObservableTransformer<DeleteMapPackageEvent, MapSettingsResult> =
        ObservableTransformer { handleDeleteMapPackage(it) }

    private fun handleDeleteMapPackage(events: Observable<DeleteMapPackageEvent>): Observable<MapSettingsResult> =
        events.flatMapSingle { deleteMapPackage(it) }

    private fun deleteMapPackageResult(it: Boolean): MapSettingsResult = MapSettingsResult.DeleteCompleteResult

    /**
     * A RefreshEvent yields NoOpResult, which toViewEffect turns into ShowProgressEffect.
     */
    private fun handleRefreshEvent(events: Observable<RefreshEvent>) = events.map { refreshResult(it) }

    private fun refreshResult(it: RefreshEvent): MapSettingsResult = MapSettingsResult.NoOpResult

    /**
     * A BackEvent yields EmptyResult, which becomes ShowEmptyStateEffect.
     */
    private fun handleStopEvent(events: Observable<BackEvent>) = events.map { stopResult(it) }

    private fun stopResult(it: BackEvent): MapSettingsResult = MapSettingsResult.EmptyResult

    /**
     * An AddMapTypeEvent yields FailureResult, which becomes ShowErrorEffect.
     */
    private fun handlePauseEvent(events: Observable<AddMapTypeEvent>) = events.map { pauseResult(it) }

    private fun pauseResult(it: AddMapTypeEvent): MapSettingsResult = MapSettingsResult.FailureResult

    /**
     * An OpenMapSettingsEvent yields ClearResult, which becomes ShowAddMapTypeEffect.
     */
    private fun handleResumeEvent(events: Observable<OpenMapSettingsEvent>) = events.map { resumeResult(it) }

    private fun resumeResult(it: OpenMapSettingsEvent): MapSettingsResult = MapSettingsResult.ClearResult

    /**
     * A CancelDeleteEvent yields SuccessResult, which becomes ShowMapPackageEffect.
     */
    private fun handleDismiss(events: Observable<CancelDeleteEvent>) = events.map { dismissResult(it) }

    private fun dismissResult(it: CancelDeleteEvent): MapSettingsResult = MapSettingsResult.SuccessResult

    /**
     * A ClearErrorEvent yields CancelResult, which becomes NavigateBackEffect.
     */
    private fun handleClearEvent(events: Observable<ClearErrorEvent>) = events.map { clearResult(it) }

    private fun clearResult(it: ClearErrorEvent): MapSettingsResult = MapSettingsResult.CancelResult

    private fun handleCurrentTypeRequestTransformer(): ObservableTransformer<DismissEvent, MapSettingsResult> {
        return ObservableTransformer { handleCurrentTypeRequest(it) }
    }

    private fun handleClearTransformer(): ObservableTransformer<ClearErrorEvent, MapSettingsResult> {
        return ObservableTransformer { handleClearEvent(it) }
    }

    private fun handleCurrentTypeRequest(events: Observable<DismissEvent>): Observable<MapSettingsResult> =
        events.map { currentMapTypeResult(it) }

    /**
     * Reads the state at the moment the DismissEvent arrives. With no selected type it falls back
     * to MapType.UNKNOWN, and the result becomes ShowDeleteTypeDialogEffect for that type.
     */
    private fun currentMapTypeResult(it: DismissEvent): MapSettingsResult {
        val type = stateRelay.value?.selectedType ?: MapType.UNKNOWN
        return MapSettingsResult.DeleteMapTypeResult(type)
    }

    /**
     * Disposes the pipeline, its connection and the analytics subscription. After this, events
     * accepted by eventRelay no longer change state or produce effects.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * subscribeOn moves the delete call onto an io thread, and the result is emitted from that
     * thread into the shared stream.
     */
    private fun deleteMapType(confirmDeleteMapTypeEvent: ConfirmedDeleteMapTypeEvent): Single<MapSettingsResult> =
        downloadManager.deletePackagesForType(confirmDeleteMapTypeEvent.mapType)
            .toSingle(false)
            .map { deleteMapTypeResult(it) }
            .subscribeOn(Schedulers.io())

    /**
     * Same shape as deleteMapType, but for a single package identified by its id.
     */
    private fun deleteMapPackage(deleteMapPackageEvent: DeleteMapPackageEvent): Single<MapSettingsResult> =
        downloadManager.deleteMapPackage(deleteMapPackageEvent.packageId)
            .toSingle(false)
            .map { deleteMapPackageResult(it) }
            .subscribeOn(Schedulers.io())

    private fun toggleVisibilityTransformer(): ObservableTransformer<ToggleMapLayerVisibilityEvent, MapSettingsResult> =
        ObservableTransformer { handleToggleVisibility(it) }

    /**
     * switchMapSingle disposes an unfinished toggle when a new one arrives, so only the latest
     * toggle emits a result.
     */
    private fun handleToggleVisibility(
        events: Observable<ToggleMapLayerVisibilityEvent>
    ): Observable<MapSettingsResult> =
        events.switchMapSingle { setMapTypeVisible(it) }

    /**
     * rxSingle with no context runs the block on Dispatchers.Default and emits ToggleResult once
     * requestGroup returns. ToggleResult changes no state and produces no effect.
     */
    private fun setMapTypeVisible(
        toggleMapTypeVisibilityEvent: ToggleMapLayerVisibilityEvent
    ): Single<MapSettingsResult> =
        rxSingle {
            mapConnectionManager.requestGroup(
                toggleMapTypeVisibilityEvent.mapType.toMapSourceFromType()
            )
            MapSettingsResult.ToggleResult
        }

    private fun dismissTransformer(): ObservableTransformer<CancelDeleteEvent, MapSettingsResult> =
        ObservableTransformer { handleDismiss(it) }

    private fun refreshTransformer(): ObservableTransformer<RefreshEvent, MapSettingsResult> =
        ObservableTransformer { handleRefreshEvent(it) }

    private fun stopTransformer(): ObservableTransformer<BackEvent, MapSettingsResult> =
        ObservableTransformer { handleStopEvent(it) }

    private fun pauseTransformer(): ObservableTransformer<AddMapTypeEvent, MapSettingsResult> =
        ObservableTransformer { handlePauseEvent(it) }

    private fun resumeTransformer(): ObservableTransformer<OpenMapSettingsEvent, MapSettingsResult> =
        ObservableTransformer { handleResumeEvent(it) }

    /**
     * switchMap disposes the previous load's combined streams when a new LoadItemsEvent arrives,
     * so only the latest request's results reach the state.
     */
    private fun handleLoadItemsEvent(events: Observable<LoadItemsEvent>): Observable<MapSettingsResult> =
        events.switchMap { loadItems(it) }
}
