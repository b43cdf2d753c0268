/*
 * A view model shared by the map settings screens. It keeps a stack of settings pages and
 * publishes the top one through LiveData, exposes a flow that decides whether to show a map-layer
 * tooltip, and runs a subscription that writes the selected map type name into settingsRelay. Each
 * page method changes pageStack first and then posts its first element. The returned Disposable is
 * not kept here, so the caller has to dispose it.
 */
package ui.map.mapsettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garmin.mapengine.MapRenderedType
import com.jakewharton.rxrelay2.BehaviorRelay

import kotlinx.coroutines.Dispatchers

import geo3.GeoPoint2dDegrees

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

import map.MapType
import map.download.ExploreMapDownloadManager
import map.models.DownloadPackage

import app.map.support.toLegacyMapType
import app.map.support.toMapSources

import app.map.MapConnection
import app.map.MapConnectionManager
import app.map.MapConnectionType
import app.map.MapViewModel
import app.map.getMapTypeLabel
import app.map.hasNoRenderedData
import app.map.pairWithPrevious

import app.mapsettings.MapLayerTooltipData
import app.mapsettings.MapSettingsSharedModel

import optional.ConsentMapper
import optional.MaybeValue

import timber.log.Timber

import ui.map.MapSettingsRepository

class MapSettingsSharedViewModel(
    private val mapSettingsRepository: MapSettingsRepository,
    private val mapConnectionManager: MapConnectionManager,
    private val exploreMapManager: ExploreMapDownloadManager,
    private val mapViewModel: MapViewModel,
) : ViewModel() {

    /**
     * Starts with a default model, so a value is present before the first update;
     * mapFilteredSubscription replaces it with copies.
     */
    val settingsRelay: BehaviorRelay<MapSettingsSharedModel> =
        BehaviorRelay.createDefault(MapSettingsSharedModel())

    // Navigation state, the current page is the first element
    private val pageStack = ArrayDeque<MapSettingsPageState>()
    /**
     * postValue delivers on the main thread later, so several posts made before it runs collapse
     * into the last one.
     */
    internal val pageStateLiveData = MutableLiveData<MapSettingsPageState?>(null)

    val pageState: LiveData<MapSettingsPageState?> get() = pageStateLiveData

    val currentPage: MapSettingsPageState? get() = pageStack.firstOrNull()

    /**
     * Returns the deque itself, ordered from top page to bottom, so it reflects later pushes and
     * pops.
     */
    val pages: List<MapSettingsPageState> get() = pageStack

    fun popPage() {
        // Popping an empty stack removes nothing and still posts null.
        if (!pageStack.isEmpty()) pageStack.removeFirst()
        pageStateLiveData.postValue(pageStack.firstOrNull())
    }

    fun clearPages() {
        pageStack.clear()
        pageStateLiveData.postValue(pageStack.firstOrNull())
    }

    fun pushPage(state: MapSettingsPageState) {
        pageStack.addFirst(state)
        pageStateLiveData.postValue(pageStack.firstOrNull())
    }

    /**
     * On an empty stack the state is not added and null is posted.
     */
    fun replaceTopPage(state: MapSettingsPageState) {
        if (!pageStack.isEmpty()) {
            pageStack.removeFirst()
            pageStack.addFirst(state)
        }
        pageStateLiveData.postValue(pageStack.firstOrNull())
    }

    /** Empties the page stack and publishes no page. */
    fun clearPageStack() {
        // Posts null directly, giving the same result as clearPages.
        while (!pageStack.isEmpty()) { pageStack.removeFirst() }
        pageStateLiveData.postValue(null)
    }

    var toolTipState: MapLayerTooltipData? = null
    var pendingMapState: GeoPoint2dDegrees? = null

    /**
     * Emits pairs of whether to show the tooltip and the map type name, setting toolTipState as a
     * side effect. A render result gets through only when it equals the one before it and
     * hasNoRenderedData is true for both.
     */
    fun getToolTipStateFlow(): Flow<Pair<Boolean, String>> {
        // Each render result is paired with the previous one before the check
        val renderedTypesObservable = mapViewModel.renderResults
            .pairWithPrevious()
            .filter { (previous, current) ->
                hasNoRenderedData(previous) && hasNoRenderedData(current) && previous == current
            }
            .map { it.second }
        // Nothing is emitted until both sources have emitted once; after that, a new value from
        // either source recomputes the pair.
        return combine(
            renderedTypesObservable.asFlow(),
            exploreMapManager.getMapTypeNamesObservable().asFlow()
        ) { renderedMapTypes: List<MapRenderedType>, mapTypeNames: Map<MapType, String> ->

            val selectedConnection = mapConnectionManager.selectedGroup
            val filteredMapSources = renderedMapTypes.toMapSources()
            val firstFilteredSource = filteredMapSources.firstOrNull()

            // The name comes from the first source's legacy map type looked up in mapTypeNames. It
            // falls back to getMapTypeLabel when there is no source, no legacy type, or no name
            // for it.
            val mapTypeName = firstFilteredSource
                ?.let { src -> src.toLegacyMapType() }
                ?.let { mapTypeNames[it] }
                ?: getMapTypeLabel(renderedMapTypes)

            // True when the selected group is not among the rendered sources and the name is
            // non-empty; an empty source list passes the first check.
            val showToolTip = filteredMapSources.none { it == selectedConnection } && mapTypeName.isNotEmpty()

            if (showToolTip) {
                toolTipState = MapLayerTooltipData(selectedConnection, renderedMapTypes)
            } else {
                toolTipState = null
            }
            Pair(showToolTip, mapTypeName)
        }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
    }

    fun mapFilteredSubscription(): Disposable {
        return Observable.combineLatest(
            mapConnectionManager.selectedGroupFlowValue
                .map { ConsentMapper.toMaybeValue(it) }
                .asObservable(),
            exploreMapManager.getMapTypeNamesObservable(),
            exploreMapManager.getInstalledPackages(),
            Function3 { a: MaybeValue<MapConnectionType>, b: Map<MapType, String>, c: List<DownloadPackage> ->
                Triple(a, b, c)
            }
        )
            .map { (optionalSelectedMapConnectionGroupType, names, installedPackages) ->
                val selectedGroup = ConsentMapper.valueOrNull(optionalSelectedMapConnectionGroupType)
                // Keeps names whose map type matches an installed package, plus HYBRID_CDOQQ in
                // every case, then rekeys them by the MapConnection of the same name.
                val filtered = names.filterKeys { key -> installedPackages.map { it.mapType }.contains(key) || key == MapType.HYBRID_CDOQQ }
                    .mapKeys { (key, _) -> MapConnection.fromName(key.name) }
                // Yields an empty string when no group is selected or the group has no kept name.
                filtered[selectedGroup] ?: ""
            }
            .subscribe(
                { filteredMapTypeName ->
                    settingsRelay.value?.let {
                        // copy changes only selectedMapType and keeps the other settings.
                        settingsRelay.accept(it.copy(selectedMapType = filteredMapTypeName))
                    } ?: Timber.w("Unexpectedly null BehaviorRelay")
                },
                { e -> Timber.e(e) }
            )
    }
}
