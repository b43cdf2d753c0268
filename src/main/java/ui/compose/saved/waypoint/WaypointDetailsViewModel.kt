/*
 * Builds and publishes the detail-screen state for one saved waypoint. loadWaypointDetails merges
 * six streams: the waypoint record, its associated collections, whether any navigation-capable
 * device exists, the GPX-installed flag, the in-China flag and the map snapshots. On each emission
 * it rebuilds a WaypointDetailsUiState on the IO dispatcher and writes it into detailState.
 * Separate state flows hold the map zoom, GPX and elevation visibility, and the latest click
 * event, each changed through its own setter. setGpxInstalled also feeds the merged stream, so the
 * export flag in the published state follows it.
 */
package ui.compose.saved.waypoint

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collections.nav.CollectionItemModel
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import app.map.ElevationService
import app.settings3.OneShotValue
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.ElevationFormatter
import app.bearing.format.chooseDisplayUnit
import app.fragments.WaypointDetailsUiState
import app.fragments.WaypointEvent
import geo3.Bearing
import geo3.GeoPoint2dDegrees
import geo3.bearingBetween
import geo3.toGeoDatum
import geolocation.GeolocationManager
import geomath.CompassReference
import app.infofield.compassDirectionResId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.library.entity.LibraryDao
import location.ExploreLocationManager
import measure.Distance
import kotlinx.coroutines.reactive.asFlow
import app.ui.getDateRange
import display.assets.SymbolHelper
import ui.compose.util.SavedTabHelper
import ui.gpx.GpxFeature
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.stringformat.DateFormatter
import app.units.UnitPreferences
import util.combineSix
import java.util.UUID

class WaypointDetailsViewModel(
    private val collectionDao: LibraryDao,
    private val resources: Resources,
    private val elevationFormatter: ElevationFormatter,
    private val dateFormatter: DateFormatter,
    private val coordinateFormatter: CoordinateFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val locationManager: ExploreLocationManager,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val geoLocationPreferences: GeolocationManager,
    private val savedTabHelper: SavedTabHelper,
    private val elevationLookup: ElevationService,
) : ViewModel() {
    /**
     * Holds a default WaypointDetailsUiState until the first merged emission, so waypointCenter
     * first yields that default's center point.
     */
    private val detailState = MutableStateFlow(WaypointDetailsUiState())
    val detailStateFlow: StateFlow<WaypointDetailsUiState> = detailState.asStateFlow()

    /**
     * The initial zoom stays in place until setZoomLevel replaces it.
     */
    internal val zoomLevel = MutableStateFlow(0.59f)
    private val gpxVisible = MutableStateFlow(false)
    private val elevationVisible = MutableStateFlow(false)
    /**
     * Stays null until the first setSelectedClick, which is why clicks filters out nulls.
     */
    private val selectedClick: MutableStateFlow<OneShotValue<WaypointEvent>?> = MutableStateFlow(null)

    // Only clicks that have actually been set are emitted
    val clicks: Flow<OneShotValue<WaypointEvent>> = selectedClick.filterNotNull()
    /**
     * Becomes canExport in the merged state, so changing it through setGpxInstalled makes the
     * state rebuild.
     */
    private val gpxInstalled = MutableStateFlow(false)

    val waypointCenter: Flow<GeoPoint2dDegrees>
        get() = detailStateFlow.map { it.centerPoint }

    val zoomLevelFlow: Flow<Float>
        get() = zoomLevel

    val gpxVisibleFlow: Flow<Boolean>
        get() = gpxVisible

    val elevationVisibleFlow: Flow<Boolean>
        get() = elevationVisible

    /**
     * The comparison skips the write when the value is unchanged, and a state flow would not
     * re-emit an equal value anyway.
     */
    fun setGpxVisible(value: Boolean) {
        if (gpxVisible.value != value) {
            gpxVisible.value = value
        }
    }

    fun setElevationVisible(value: Boolean) {
        if (elevationVisible.value != value) {
            elevationVisible.value = value
        }
    }

    /**
     * Each call replaces any earlier click that collectors have not yet received.
     */
    fun setSelectedClick(click: WaypointEvent) {
        selectedClick.value = OneShotValue(click)
    }

    fun loadWaypointDetails(waypointUuid: UUID) {
        viewModelScope.launch(Dispatchers.IO) {
            // Both DAO calls are asserted non-null, so a null result throws before collection
            // starts. The record stream is cast to a reactive-streams Publisher so it can be
            // adapted to a Flow.
            val observeWaypoint = (collectionDao.observeCollectionItem(waypointUuid)!! as org.reactivestreams.Publisher<app.library.entity.WaypointEntity>).asFlow()
            // A null list becomes empty and null entries are dropped, so later mapping never sees
            // a null collection.
            val observeAssociated = collectionDao.observeObjectsByUuid(waypointUuid)!!.map { it.orEmpty().filterNotNull() }
            val hasNavigationCapableDevices = navigationCapableDevicesHelper.getNavigationCapableDevices()
                .asFlow().map { it.isNotEmpty() }

            // The lambda rebuilds the whole state from the latest value of each stream, and the
            // final collect keeps only the newest result.
            combineSix(
                observeWaypoint,
                observeAssociated,
                hasNavigationCapableDevices,
                gpxInstalled.asStateFlow(),
                geoLocationPreferences.inChinaState.asFlow(),
                savedTabHelper.getMapSnapshotsFlow(),
            ) { waypoint, associated, navigationCapable, canSaveWaypoint, inChina, mapSnapshots ->
                val userPos = locationManager.lastKnownPoint
                // The user position and the distance system are read on each rebuild, not
                // observed. A change to them shows only when one of the six streams emits again.
                val distanceSystem = unitsSettingsRepository.distanceSystemPreference.get()

                // A blank name falls back to the "unnamed" string. Line count sums courses, routes
                // and tracks, so 2 courses, 1 route and 3 tracks give 6. The snapshot is looked up
                // by collection uuid, distanceToCenter is fixed at 0.0, and the list is ordered
                // newest edit first.
                var associatedCollectionItems = associated.map { collection ->
                    val name = collection.name.ifBlank { resources.getString(R.string.collection_name_unnamed) }
                    CollectionItemModel(
                        uuid = collection.uuid,
                        name = name,
                        numberOfWaypoints = collection.numWaypoints,
                        numberOfLines = collection.numCourses + collection.numRoutes + collection.numTracks,
                        editDate = collection.editDate,
                        distanceToCenter = 0.0,
                        snapshot = mapSnapshots[collection.uuid],
                        snapshotSize = mapSnapshots[collection.uuid]?.length(),
                    )
                }.sortedByDescending { it.editDate }

                // A missing latitude or longitude becomes NaN rather than aborting the rebuild.
                val centerPoint = GeoPoint2dDegrees(waypoint.latitude ?: Double.NaN, waypoint.longitude ?: Double.NaN)
                val formattedCoordinates = coordinateFormatter.formatWhitespace(
                    coordinateFormatter.formatPoint(
                        centerPoint,
                        unitsSettingsRepository.coordinateFormat,
                        unitsSettingsRepository.datum.toGeoDatum(),
                    ),
                )

                // When this returns null, proximityText is null and formattedDistance becomes an
                // empty string.
                val proximity = getDateRange(centerPoint, userPos)
                val bearingAngle = userPos.bearingBetween(centerPoint)
                val proximityText = proximity?.let {
                    distanceFormatter.formatWithUnitName(
                        it.meters,
                        distanceSystem.chooseDisplayUnit(it.meters),
                    )
                }
                // The same angle fills both bearing values. If no compass direction resource is
                // found, the no-data string is shown instead.
                val heading = Bearing(bearingAngle, bearingAngle, CompassReference.Heading)
                val waypointElevation = waypoint.dataPart.elevationMeters?.let { Distance.fromMeters(it.toDouble()) }
                // The stored elevation wins, and the elevation service is queried only when the
                // record has none.
                val elevation = waypointElevation ?: elevationLookup.elevationAt(centerPoint)
                // An unrecognised raw symbol falls back to the default symbol's icon. Coordinates
                // are shown only when inChina is false.
                WaypointDetailsUiState(
                    uuid = waypoint.uuid,
                    name = waypoint.name,
                    centerPoint = centerPoint,
                    iconRes = Symbol.fromRawValue(waypoint.dataPart.rawSymbol)?.let { SymbolHelper.iconRes(it) }
                        ?: SymbolHelper.iconRes(Symbol.getDefault()),
                    formattedDistance = proximityText.orEmpty(),
                    formattedDirection = resources.getString(heading.compassDirectionResId() ?: R.string.info_field_value_no_data),
                    canNavigate = navigationCapable,
                    canExport = canSaveWaypoint,
                    formattedCoordinates = formattedCoordinates,
                    collectionList = associatedCollectionItems,
                    notes = waypoint.noteText,
                    formattedElevation = elevationFormatter.formatOrNoData(elevation, distanceSystem),
                    formattedCreationDate = dateFormatter.formatShortAs(
                        waypoint.dataPart.creationDate,
                        DateFormatter.Style.MONTH,
                    ),
                    shouldShowCoordinates = !inChina,
                )
            }.flowOn(Dispatchers.IO)
                .collect { value ->
                    detailState.value = value
                }
        }
    }

    /**
     * Writes unconditionally, unlike the visibility setters.
     */
    fun setZoomLevel(value: Float) {
        this.zoomLevel.value = value
    }

    /**
     * Only INSTALLED maps to true; every other presence value disables export.
     */
    fun setGpxInstalled(presence: GpxFeature.Presence) {
        this.gpxInstalled.value = presence == GpxFeature.Presence.INSTALLED
    }
}
