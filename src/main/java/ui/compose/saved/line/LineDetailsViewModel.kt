/*
 * ViewModel for a saved line's detail sheet. loadLineDetails observes one line by UUID and merges
 * seven reactive sources (the line, its TalbeRen lookup, stored line data, related collections,
 * device availability, the GPX flag and map snapshots) into a LineDetailsUiState held in a
 * StateFlow. The UI reads that state, plus separate flows for opacity, navigate and export flags
 * and one-shot events. getLineMbr derives a map rectangle from the same state. Until
 * loadLineDetails runs and every source has emitted, lineDetailsFlow holds only the default state.
 */
package ui.compose.saved.line

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.library.entity.LibraryDao
import app.line.nav.LineEvent
import app.settings3.OneShotValue
import elevation.profile.ElevationChartBuilder
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.isValidRect
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function7
import app.library.entity.CollectionOverviewWithEditDate
import app.library.entity.LineEntity
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import app.line.nav.LineDetailsUiState
import optional.MaybeValue
import app.talberen.TalbeRen
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxSingle
import linedata.LineDataStore
import location.ExploreLocationManager
import optional.ConsentMapper
import ui.collection.library.TalbeRenManager
import ui.compose.util.SavedTabHelper
import ui.gpx.GpxFeature
import ui.map.download.MapDownloadFragment
import ui.navigationv2.util.NavigationCapableDevicesHelper
import java.util.UUID

class LineDetailsViewModel(
    private val collectionDao: LibraryDao,
    private val talbeRenManager: TalbeRenManager,
    private val lineDataStore: LineDataStore,
    private val savedTabHelper: SavedTabHelper,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val chartDataManager: ElevationChartBuilder,
    private val exploreLocationManager: ExploreLocationManager
): ViewModel() {

    /**
     * Starts as a default LineDetailsUiState; it is replaced only by the collector in
     * loadLineDetails.
     */
    private val lineDetailsMutableState = MutableStateFlow(LineDetailsUiState())
    val lineDetailsFlow = lineDetailsMutableState.asStateFlow()

    /**
     * setOpacity overwrites this value as given, with no clamping.
     */
    private val opacityMutableState = MutableStateFlow(0.59f)
    val opacityFlow: Flow<Float> = opacityMutableState

    private val canNavigateMutableState = MutableStateFlow(false)
    val canNavigateFlow: Flow<Boolean> = canNavigateMutableState

    private val canExportMutableState = MutableStateFlow(false)
    val canExportFlow: Flow<Boolean> = canExportMutableState

    /**
     * The null start value, together with filterNotNull, means lastClickFlow emits nothing until
     * the first postClick.
     */
    private val lastEventMutableState = MutableStateFlow<OneShotValue<LineEvent>?>(null)
    val lastClickFlow: Flow<OneShotValue<LineEvent>> = lastEventMutableState.filterNotNull()

    /**
     * This is the sixth combined source in loadLineDetails, so any change to it rebuilds the sheet
     * state.
     */
    private val gpxDetailsMutableState = MutableStateFlow(false)

    /**
     * A StateFlow already ignores equal values, so this guard only skips a redundant assignment.
     */
    fun setCanNavigate(canNavigate: Boolean) {
        if (canNavigateMutableState.value != canNavigate) {
            canNavigateMutableState.value = canNavigate
        }
    }

    fun setCanExport(canExport: Boolean) {
        if (canExportMutableState.value != canExport) {
            canExportMutableState.value = canExport
        }
    }

    /**
     * For each state it returns the line's own rectangle when valid. Otherwise it returns a
     * rectangle offset by 0.001 around the last known point if that point is valid, or else around
     * the default map centre.
     */
    fun getLineMbr(): Flow<GeoRect2> {
        return lineDetailsMutableState.map {
            val mbr = it.mbr
            val rect = if (mbr.isValidRect()) {
                mbr
            } else {
                val lastKnown = exploreLocationManager.lastKnownPoint
                val lastKnownPoint = if (GeoUtils.isValid(lastKnown)) lastKnown else null
                // Falls back to the default map point when no valid location is known
                GeoUtils.offsetRect(lastKnownPoint ?: MapDownloadFragment.getDefaultCenter(), 0.001)
            }
            rect
        }
    }

    /**
     * The collector runs in viewModelScope until the ViewModel is cleared. Each call starts
     * another collector, and all of them write to the same state.
     */
    fun loadLineDetails(lineUuid: UUID) {
        viewModelScope.launch(Dispatchers.IO) {

            // publish shares one subscription to the line stream among its three uses.
            // combineLatest emits only after every source has emitted at least once, then again
            // whenever any source changes.
            collectionDao.observeLine(lineUuid)
                .publish { line ->
                    Flowable.combineLatest(
                        line,
                        line.switchMap {
                            // Because of switchMap, a newer line emission drops a lookup still
                            // pending for the previous one.
                            rxSingle {
                                talbeRenManager.getTalbeRen(listOf(it))
                            }.toFlowable()
                                .map {
                                    // Picks this line's entry from the lookup result and wraps it,
                                    // so a missing entry still flows downstream.
                                    ConsentMapper.wrap(it[lineUuid])
                                }
                        },
                        line.switchMap {
                            rxSingle {
                                // This load is rerun for each line emission and uses the emitted
                                // entity's uuid.
                                lineDataStore.load(it.uuid)
                            }.toFlowable()
                        },
                        collectionDao
                            .observeObjectsByUuid(lineUuid)!!
                            .map { it.orEmpty().filterNotNull() }
                            .asFlowable(),
                        navigationCapableDevicesHelper
                            .getNavigationCapableDevices()
                            .toFlowable(BackpressureStrategy.BUFFER)
                            .map {
                                // True as soon as at least one navigation-capable device is
                                // reported.
                                it.isNotEmpty()
                            },
                        gpxDetailsMutableState.asFlowable(),
                        savedTabHelper
                            .getMapSnapshotsFlow()
                            .asFlowable(),
                        Function7<LineEntity, MaybeValue<TalbeRen>, LibraryLineDataProto.LineData, List<CollectionOverviewWithEditDate>, Boolean, Boolean, Map<UUID, File>, LineDetailsUiState> { lineEntity, stats, lineData, collectionList, canNavigate, canExport, snapshots ->

                        with(savedTabHelper) { lineEntity.buildLineSheetState(
                            ConsentMapper.unwrap(stats),
                            lineData,
                            collectionList,
                            canNavigate,
                            canExport,
                            snapshots,
                            chartDataManager
                        ) }
                    })
                }
                .asFlow()
                .flowOn(Dispatchers.IO)
                .collect {
                    // Each rebuilt state replaces the previous one. Collectors of lineDetailsFlow
                    // see only the latest value.
                    lineDetailsMutableState.value = it
                }
        }
    }

    fun setOpacity(value: Float) {
        opacityMutableState.value = value
    }

    fun setGpxInstalled(installed: GpxFeature.Presence) {
        // Only INSTALLED maps to true. Every other Presence value counts as not installed.
        gpxDetailsMutableState.value = installed == GpxFeature.Presence.INSTALLED
    }

    fun postClick(click: LineEvent) {
        // Each event gets a fresh OneShotValue wrapper before it is published.
        lastEventMutableState.value = OneShotValue(click)
    }
}
