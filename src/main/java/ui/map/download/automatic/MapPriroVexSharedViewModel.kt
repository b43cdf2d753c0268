/*
 * Holds the UI state of an automatic map download card in one MutableStateFlow and derives it from
 * the manager's events, errors, available maps and installs, and from navigation. The init block
 * starts collectors that turn card events into shown or hidden states, mirror the error flag, hide
 * the card while navigating and mark maps installed while the card is collapsed.
 * addAutoMapDownloadListeners must be called with a MapViewModel to start the listener that clears
 * and hides the card once downloads finish or the selected map renders. cancelJobs stops those
 * listeners, and onCleared stops every coroutine.
 */
package ui.map.download.automatic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garmin.mapengine.MapRenderedType
import app.settings3.CoroutineDispatcherProvider
import prirovex.MapPriroVexCardState
import prirovex.MapPriroVexSharedViewModelState
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import map.automatic.MapPriroVexCardEvent
import map.automatic.MapPriroVexError
import map.automatic.MapPriroVexManager
import map.download.ExploreMapDownloadManager
import app.map.support.toMapSources
import app.map.MapConnectionManager
import app.map.MapConnectionType
import app.map.MapViewModel
import app.sync.action.NavigationManager
import util.pairWithPreviousOrNull
import util.update

class MapPriroVexSharedViewModel(
    private val priroVexManager: MapPriroVexManager,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val mapConnectionManager: MapConnectionManager,
    private val navigationManager: NavigationManager,
    coroutineDispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    /**
     * Single source of truth for the card; each collector copies only the fields it owns, so the
     * others are kept.
     */
    private val cardState = MutableStateFlow(MapPriroVexSharedViewModelState())

    /**
     * Emits the card state on every change of the whole state, so the same card state can repeat
     * when only the error flag or the install flag changes.
     */
    internal val cardStateFlow = cardState.asSharedFlow().map { it.mapPriroVexCardState }
    private val scope = SupervisorJob()
    /**
     * Because this context carries its own SupervisorJob, coroutines launched with it become
     * children of scope rather than viewModelScope, so cancelJobs reaches them.
     */
    private val coroutineContext = scope + coroutineDispatcherProvider.main

    init {
        viewModelScope.launch(coroutineContext) {
            // Waits for the first emission only; a null or empty list clears everything and hides
            // the card.
            val maps = priroVexManager.availableMapsFlow.first()
            if (maps.isNullOrEmpty()) {
                priroVexManager.clearAllAndHideCard()
            }
        }

        viewModelScope.launch {
            priroVexManager.cardEventFlow.collect { event ->
                event.take()?.let {
                    val updatedCardState = when (it) {
                        // The second flag is false while a device is navigating, so an expanded
                        // card starts invisible during navigation.
                        MapPriroVexCardEvent.EXPAND -> MapPriroVexCardState.Shown(
                            true,
                            !navigationManager.hasNavigatingDevice
                        )

                        MapPriroVexCardEvent.HIDE -> MapPriroVexCardState.Hidden
                    }
                    cardState.update {
                        it.copy(
                            mapPriroVexCardState = updatedCardState,
                            hasInstalledMapsWhileMinimized = if (updatedCardState == MapPriroVexCardState.Hidden) {
                                false
                            } else {
                                it.hasInstalledMapsWhileMinimized
                            }
                        )
                    }
                }
            }
        }

        viewModelScope.launch {
            priroVexManager.hasErrorFlow.collect { showErrorHeader ->
                cardState.update { it.copy(isErrorHeaderShown = showErrorHeader) }
            }
        }

        viewModelScope.launch {
            priroVexManager.availableMapsFlow
                .map { status -> status.isEmpty() }
                .pairWithPreviousOrNull()
                .mapNotNull {
                    // Pairs where either side is null, such as the first emission, are dropped, so
                    // a list that is empty from the start does not trigger a clear here.
                    if (it.first == null || it.second == null) {
                        null
                    } else {
                        it.first!! to it.second!!
                    }
                }
                .collect { (previous, current) ->
                    if (current && !previous) {
                        // Only a change from non-empty to empty clears; for example [a] then []
                        // gives (false, true), while [] then [] gives nothing.
                        priroVexManager.clearAllExceptCanceledListAndHideCard()
                    }
                }
        }

        viewModelScope.launch {
            navigationManager.isNavigationSessionInProgressFlow.collect { navigating ->
                cardState.update {
                    // A hidden card stays hidden; a shown one only toggles isVisible, so whether
                    // it is expanded is kept across navigation.
                    val newState = when (val state = it.mapPriroVexCardState) {
                        MapPriroVexCardState.Hidden -> {
                            MapPriroVexCardState.Hidden
                        }

                        is MapPriroVexCardState.Shown -> {
                            state.copy(isVisible = !navigating)
                        }
                    }
                    it.copy(mapPriroVexCardState = newState)
                }
            }
        }

        viewModelScope.launch {
            priroVexManager.stateFlow
                .pairWithPreviousOrNull()
                .map {
                    // Maps that became installed since the previous state
                    val first = it.first?.installedMapPackages ?: emptySet()
                    val second = it.second?.installedMapPackages ?: emptySet()
                    // Set difference: {a} then {a, b} gives {b}; removing a map gives an empty
                    // set, and distinctUntilChanged stops the same set from firing twice.
                    second - first
                }
                .distinctUntilChanged()
                .collect { installed ->
                    if (!installed.isNullOrEmpty() && cardState.value.isCollapsed) {
                        // Set only while collapsed; it is cleared again only when the card is
                        // hidden.
                        cardState.update { it.copy(hasInstalledMapsWhileMinimized = true) }
                    }
                }
        }
    }

    private fun hasMatchingConnectionGroup(renderedMapConnectionGroupTypes: List<MapConnectionType>): Boolean {
        val selectedMapType = mapConnectionManager.selectedGroup
        // Hybrid aerial imagery matches a rendered Overlay or any aerial type, plain aerial needs
        // an aerial type, and any other selection needs an equal element; an empty list never
        // matches.
        return when (selectedMapType) {
            is MapConnectionType.ColorAerialImagery -> {
                if (selectedMapType.hybrid) {
                    renderedMapConnectionGroupTypes.any {
                        it == MapConnectionType.Overlay || it is MapConnectionType.ColorAerialImagery
                    }
                } else {
                    renderedMapConnectionGroupTypes.any { it is MapConnectionType.ColorAerialImagery }
                }
            }

            else -> {
                renderedMapConnectionGroupTypes.any { it == selectedMapType }
            }
        }
    }

    fun isErrorHeaderShownFlow(): Flow<Boolean> {
        return cardState.asStateFlow().map { it.isErrorHeaderShown }
    }

    fun setMapPriroVexCardState(state: MapPriroVexCardState) {
        val oldState = cardState.value.mapPriroVexCardState
        // A hidden card is only brought back by an expanded state
        val newState = if (oldState == MapPriroVexCardState.Hidden) {
            // Returning null ignores the request; for example, setting the same Shown value again
            // changes nothing.
            state.takeIf { it is MapPriroVexCardState.Shown && it.isExpanded }
        } else {
            state.takeIf { it != oldState }
        }
        newState?.let { cardState.update { it.copy(mapPriroVexCardState = state) } }
    }

    override fun onCleared() {
        // Cancels both the viewModelScope coroutines and those running under scope.
        viewModelScope.coroutineContext.cancel()
        scope.cancel()
    }

    fun addAutoMapDownloadListeners(mapViewModel: MapViewModel) {
        viewModelScope.launch(coroutineContext) {
            // States without available maps are filtered out, so combine emits nothing until maps
            // exist.
            val available = priroVexManager.stateFlow
                .filter { it.availableMaps.isNotEmpty() }
            val installed = exploreMapDownloadManager.getInstalledPackages()
                .map { installedList -> installedList.map { it.packageId } }
                .asFlow()
            val queued = exploreMapDownloadManager.observeQueuedPackages()
                .asFlow()
            // The empty starting list lets combine emit before the first render result arrives.
            val rendered = mapViewModel.renderResults
                .startWith(emptyList<MapRenderedType>())
                .asFlow()
            // Emits true when the card should be cleared and hidden
            val combinedFlows = combine(
                available,
                installed,
                queued,
                rendered,
                cardState.asStateFlow()
            ) { state, installed, queued, renderedMapTypes, cardState ->
                val cardIsShown = cardState.mapPriroVexCardState is MapPriroVexCardState.Shown
                // Keeps distinct, non-null sources other than Base for the match against the
                // selected group.
                val mapTypeRendered = renderedMapTypes
                    .toMapSources()
                    .filterNotNull()
                    .distinct()
                    .filter { it != MapConnectionType.Base }
                // A PARTIAL render never counts as the selected map being shown.
                val selectedMatchingMapRendered =
                    !renderedMapTypes.contains(MapRenderedType.PARTIAL) && hasMatchingConnectionGroup(
                        mapTypeRendered
                    )
                // An empty list would pass vacuously, but the filter above already excludes it.
                val allDownloadsFinished = state.availableMaps.map { it.packageId }
                    .all { id -> installed.contains(id) }
                val bottomSheetExpanded = !cardState.isCollapsed
                // Queued packages do not count as downloading while the error is NoInternet.
                val areDownloadInProgress =
                    queued.isNotEmpty() && !(state.error == MapPriroVexError.NoInternet)
                val autoDownloadVisible = isAutoDownloadVisible(
                    allDownloadsFinished = allDownloadsFinished,
                    bottomSheetExpanded = bottomSheetExpanded,
                    hasInstalledMapsWhileMinimized = cardState.hasInstalledMapsWhileMinimized,
                    areDownloadInProgress = areDownloadInProgress
                )
                // Nothing is cleared unless the card is shown; for example, a shown card with the
                // selected map fully rendered and an empty queue yields true.
                cardIsShown && (autoDownloadVisible || (selectedMatchingMapRendered && !areDownloadInProgress))
            }
            combinedFlows.collectLatest {
                if (it) {
                    // collectLatest clears again on every true value, not just the first one.
                    priroVexManager.clearAllExceptCanceledListAndHideCard()
                }
            }
        }
    }

    internal fun getCurrentCardState(): MapPriroVexCardState {
        return cardState.value.mapPriroVexCardState
    }

    fun getCardStateFlow(): Flow<MapPriroVexCardState> {
        return cardStateFlow
    }

    internal fun isErrorHeaderShown(): Boolean {
        return cardState.value.isErrorHeaderShown
    }

    // Cancels the running listeners while keeping the job usable for new ones
    fun cancelJobs() {
        // Includes the startup map check in init if it is still waiting for its first value.
        scope.cancelChildren()
    }

    private fun isAutoDownloadVisible(
        allDownloadsFinished: Boolean,
        bottomSheetExpanded: Boolean,
        hasInstalledMapsWhileMinimized: Boolean,
        areDownloadInProgress: Boolean
    ): Boolean {
        // Expanded with all downloads finished gives true; collapsed with maps installed while
        // minimized and no download running also gives true.
        return (allDownloadsFinished && bottomSheetExpanded) ||
                (hasInstalledMapsWhileMinimized && !bottomSheetExpanded && !areDownloadInProgress)
    }

    internal fun isNavigationIdle(): Boolean {
        // True only when no device is navigating.
        return !navigationManager.hasNavigatingDevice
    }
}
