/*
 * Backs a screen that edits one saved waypoint. loadWaypointDetails reads the stored entity and
 * the recent symbols, builds a WaypointState that it keeps in editedWaypoint, and seeds the form
 * once. The update methods change copies of the form state, which stays null until that seed, so
 * edits made before loading are dropped. A collector started in init turns every distinct form
 * value back into a WaypointState held in originalWaypoint, so editedWaypoint holds the loaded
 * state and originalWaypoint holds the form's state. canSaveWaypointFlow compares the two, and
 * saveWaypointChanges builds a WaypointEntity from the form-derived state, taking the creation
 * date and part histories from the loaded one.
 */
package ui.compose.saved.waypoint

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fragments.WaypointIcon
import app.fragments.WaypointState
import app.fragments.EditWaypointUiState
import app.fragments.WaypointStateConverter
import app.map.ElevationService
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.RecentRenbeDexDao
import app.library.entity.RecentRenbeDexEntity
import app.library.entity.WaypointEntity
import app.ui.ButtonTitle
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.sync.TransactionKey
import display.assets.SymbolCodes
import display.assets.SymbolHelper
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geolocation.GeolocationManager
import geomath.GeoCoordinateSystem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import units.Distance
import java.util.Date
import java.util.UUID
import app.library.entity.TransactionValueStore
import ui.waypoint.symbol.RenbeDexCategory
import app.settings3.OneShotValue

class EditWaypointViewModel(
    private val collectionDao: LibraryDao,
    private val transactionDao: TransactionValueStore,
    private val editWaypointHelper: WaypointStateConverter,
    private val recentRenbeDexDao: RecentRenbeDexDao,
    private val resources: Resources,
    private val geoLocationPreferences: GeolocationManager,
    private val elevationLookup: ElevationService,
) : ViewModel() {
    /**
     * Map zoom level, starting at 0 until setZoomLevel is called.
     */
    private val zoomLevel = MutableStateFlow(0f)
    /**
     * Latest state built from the stored entity by loadWaypointDetails; it is the default
     * WaypointState until the first load emits.
     */
    private val editedWaypoint = MutableStateFlow(WaypointState())
    /**
     * Form state converted back by the init collector; it supplies what saveWaypointChanges writes
     * and the center point that canSaveWaypointFlow checks.
     */
    private val originalWaypoint = MutableStateFlow(WaypointState())
    /**
     * Null until the first load seeds it; every update method copies it through a safe call, so
     * while it is null they do nothing.
     */
    private val waypointForm = MutableStateFlow<EditWaypointUiState?>(null)
    /**
     * Created without replay or buffer, so a click emitted while nobody collects is lost.
     */
    private val clickEvents = MutableSharedFlow<OneShotValue<WaypointIcon>>()
    private val keyboardVisibilityEvents = MutableSharedFlow<Boolean>()
    /**
     * Null until a category is first set; symbolCategoryFlow filters that null out so collectors
     * see only real choices.
     */
    private val selectedSymbolCategory = MutableStateFlow<OneShotValue<RenbeDexCategory>?>(null)
    internal val selectedTab = MutableStateFlow<ButtonTitle>(ButtonTitle.IconLabel)
    private val selectedIndex = MutableStateFlow(0)
    private val keyboardVisibleFlow = MutableStateFlow(false)
    /**
     * Whether the notes field asks for focus when the screen opens (the screen's showAddNotes
     * argument).
     */
    private val showNotesSection = MutableStateFlow(false)

    init {
        // Starts the collector that keeps originalWaypoint in step with the form for the
        // ViewModel's lifetime.
        addWaypointUpdatesListener()
    }

    fun waypointFormState(): StateFlow<EditWaypointUiState?> {
        return waypointForm.asStateFlow()
    }

    fun waypointFormFlow(): Flow<EditWaypointUiState?> {
        return waypointForm.asStateFlow()
    }

    /**
     * Emits false while the form-derived center fails GeoUtils.isValid; otherwise true when
     * isSameWaypoint reports a difference or the notes differ. For example, loaded notes ""
     * against form notes "a" gives true even if isSameWaypoint holds.
     */
    fun canSaveWaypointFlow(): Flow<Boolean> {
        return editedWaypoint.asStateFlow()
            .combine(originalWaypointFlow().distinctUntilChanged()) { editedWaypoint: WaypointState, originalWaypoint: WaypointState ->
                if (!GeoUtils.isValid(originalWaypoint.centerPoint)) {
                    return@combine false
                }

                val isSameWaypoint = editWaypointHelper.isSameWaypoint(editedWaypoint, originalWaypoint)
                val hasNotesChanged = editedWaypoint.notes != originalWaypoint.notes

                !isSameWaypoint || hasNotesChanged
            }
    }

    fun geoLocationFlow(): Flow<Boolean> {
        return geoLocationPreferences.inChinaState.asFlow()
    }

    fun originalWaypointFlow(): Flow<WaypointState> =
        originalWaypoint.asStateFlow()

    /**
     * Follows the center of the form-derived state, not of the stored entity.
     */
    fun waypointCenterFlow(): Flow<GeoPoint2dDegrees> {
        return originalWaypointFlow().map { it.centerPoint }
    }

    fun zoomLevelFlow(): Flow<Float> {
        return zoomLevel
    }

    fun clickEventsFlow(): Flow<OneShotValue<WaypointIcon>> {
        return clickEvents.asSharedFlow()
    }

    fun keyboardVisibilityFlow(): Flow<Boolean> {
        return keyboardVisibilityEvents.asSharedFlow()
    }

    fun tabItemFlow(): Flow<ButtonTitle> {
        return selectedTab
    }

    fun selectedIndexFlow(): StateFlow<Int> {
        return selectedIndex.asStateFlow()
    }

    fun symbolCategoryFlow(): Flow<OneShotValue<RenbeDexCategory>> {
        return selectedSymbolCategory.filterNotNull()
    }

    fun updateName(newName: String) {
        waypointForm.value = waypointForm.value?.copy(name = newName)
    }

    fun updateNotes(newNotesString: String) {
        waypointForm.value = waypointForm.value?.copy(notes = newNotesString)
    }


    fun updateElevation(s: String?) {
        waypointForm.value = waypointForm.value?.copy(
            formattedElevation = s
        )
    }

    /**
     * Stores the text in the form's formatted depth field.
     */
    fun updateAltitude(s: String?) {
        waypointForm.value = waypointForm.value?.copy(
            formattedDepth = s
        )
    }

    fun updateLatitude(newLatitudeString: String) {
        waypointForm.value = waypointForm.value?.copy(formattedLatitude = newLatitudeString)
    }

    fun updateLongitude(newLongitudeString: String) {
        waypointForm.value = waypointForm.value?.copy(formattedLongitude = newLongitudeString)
    }

    fun setSymbolCategory(newValue: RenbeDexCategory) {
        selectedSymbolCategory.value = OneShotValue(newValue)
    }

    /**
     * formatPoint supplies the two text fields, so a picked point then reaches originalWaypoint
     * through the form's toWaypointState like typed coordinates do.
     */
    fun updateLocation(point: GeoPoint2dDegrees) {
        val (latitude, longitude) = editWaypointHelper.formatPoint(point)
        waypointForm.value = waypointForm.value?.copy(formattedLatitude = latitude, formattedLongitude = longitude)
    }

    fun updateSymbol(newValue: Symbol) {
        // Only the icon resource is kept in the form; saveWaypointChanges maps it back to a symbol
        // code.
        waypointForm.value = waypointForm.value?.copy(iconRes = SymbolHelper.iconRes(newValue))
    }

    fun setSelectedIndex(i: Int) {
        selectedIndex.value = i
    }

    fun setZoomLevel(f: Float) {
        zoomLevel.value = f
    }

    fun handleClickEvent(click: WaypointIcon) {
        // Emits from a coroutine so the caller need not suspend; with no collector the event is
        // dropped.
        viewModelScope.launch {
            clickEvents.emit(OneShotValue(click))
        }
    }

    fun updateKeyboardVisibility(isVisible: Boolean) {
        viewModelScope.launch {
            keyboardVisibilityEvents.emit(isVisible)
        }
    }

    fun setKeyboardVisible(z: Boolean) {
        keyboardVisibleFlow.value = z
    }

    fun isKeyboardVisible(): Boolean {
        return keyboardVisibleFlow.value
    }

    /**
     * Returns the mutable flow itself, so holders can also write the keyboard state.
     */
    fun keyboardVisibleState(): MutableStateFlow<Boolean> {
        return keyboardVisibleFlow
    }

    fun setShowNotesSection(show: Boolean) {
        showNotesSection.value = show
    }

    fun showNotesSectionFlow(): StateFlow<Boolean> {
        return showNotesSection.asStateFlow()
    }

    fun setTabItem(tabItem: ButtonTitle) {
        selectedTab.value = tabItem
    }

    fun saveWaypointChanges() {
        // Runs on the IO dispatcher. Name, position, elevation, symbol and note text come from the
        // form-derived state, and creation date and part histories come from the loaded state; a
        // blank form name uses the loaded creation date.
        viewModelScope.launch(Dispatchers.IO) {
            val original = originalWaypoint.value
            val pendingState = editedWaypoint.value
            val elevationText = pendingState.creationDate

            // Only GCJ02 is kept; every other coordinate system is stored as WGS84.
            val displayCoordinateSystem = if (original.centerPoint.coordinateSystem == GeoCoordinateSystem.GCJ02) {
                DbCoordinateSystem.GCJ02
            } else {
                DbCoordinateSystem.WGS84
            }

            // One history record, stamped with the current time and the current transaction id,
            // shared by whichever parts changed.
            val partHistory = PartHistory(
                editDate = Date(),
                transactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt(),
                derived = false
            )

            // A blank name falls back to the formatted creation date
            val notes = original.name.takeIf { !it.isNullOrBlank() } ?: editWaypointHelper.formatDate(elevationText)

            // Searches all symbols for the form's icon resource and takes the first match. If none
            // matches it tries the loaded icon, then the default symbol.
            val rawSymbol = Symbol.values()
                .firstOrNull { SymbolHelper.iconRes(it) == original.iconRes }
                ?.let(SymbolCodes::code)
                ?: Symbol.values().firstOrNull { SymbolHelper.iconRes(it) == pendingState.iconRes }
                    ?.let(SymbolCodes::code)
                ?: SymbolCodes.code(Symbol.getDefault())

            // Elevation wins over depth; a depth is stored as a negative height, so a depth of 12
            // m is saved as -12.0.
            val elevation = original.elevation?.meters ?: original.depth?.meters?.run(Double::unaryMinus)

            val waypoint = original.uuid

            val dataPart = WaypointEntity.DataPart(
                creationDate = elevationText,
                elevationMeters = elevation,
                latitude = original.centerPoint.latitudeDegrees,
                longitude = original.centerPoint.longitudeDegrees,
                coordinateSystem = displayCoordinateSystem,
                name = notes,
                rawSymbol = rawSymbol
            )

            // A part keeps its previous history unless it was changed
            val waypointEntity = WaypointEntity(
                uuid = waypoint,
                dataPart = dataPart,
                dataPartHistory = partHistory.takeIf {
                    !editWaypointHelper.isSameWaypoint(original, pendingState)
                } ?: pendingState.dataPartHistory,
                notePartHistory = partHistory.takeIf {
                    original.notes != pendingState.notes
                } ?: pendingState.notePartHistory,
                noteText = original.notes,
            )

            collectionDao.deleteCollections(listOf(waypointEntity))

            // Records the chosen symbol among the recent ones, which loadWaypointDetails reads
            // back up to the resource's limit.
            recentRenbeDexDao.upsert(
                RecentRenbeDexEntity(
                    rawSymbol = rawSymbol
                )
            )
        }
    }

    fun loadWaypointDetails(waypointUuid: UUID) {
        // Collection lasts for the ViewModel's lifetime, so each change to the stored entity or
        // the recent symbols rebuilds editedWaypoint. Null entities are filtered out, and equal
        // pairs are skipped.
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                flow = (collectionDao.observeCollectionItem(waypointUuid)!! as org.reactivestreams.Publisher<WaypointEntity>).asFlow().filterNotNull(),
                flow2 = recentRenbeDexDao.getRecentSymbols(
                    resources.getInteger(R.integer.recent_waypoint_symbol_limit)
                ),
                transform = { it, it2 ->
                    it to it2
                }
            ).distinctUntilChanged().collect { (waypointEntity, recentSymbols) ->
                val centerPoint = GeoPoint2dDegrees(
                    waypointEntity.latitude ?: Double.NaN,
                    waypointEntity.longitude ?: Double.NaN,
                )

                // A stored elevation takes priority; the elevation service is asked for the center
                // point only when none is stored, and that point holds NaN for any missing
                // coordinate.
                val elevation =
                    waypointEntity.dataPart.elevationMeters?.let(Distance::fromMeters) ?: elevationLookup.elevationAt(
                        centerPoint
                    )

                // Unknown raw values become the default symbol, so the list keeps one entry per
                // recent record.
                val recentRawSymbols = recentSymbols.map {
                    Symbol.fromRawValue(it.rawSymbol) ?: Symbol.getDefault()
                }

                // Elevation is kept only if it is valid as an elevation or as a depth. Depth is
                // set only for a height below sea level, shown as a positive depth (saved negated).
                val waypoint = WaypointState(
                    uuid = waypointEntity.uuid,
                    name = waypointEntity.name,
                    creationDate = waypointEntity.creationDate,
                    centerPoint = centerPoint,
                    elevation = elevation?.takeIf { it.isElevationValid || it.isDepthValid },
                    depth = elevation?.takeIf { it.isDepthValid }?.let(Distance::negate),
                    notes = waypointEntity.noteText.orEmpty(),
                    iconRes = Symbol.fromRawValue(waypointEntity.dataPart.rawSymbol)?.let(SymbolHelper::iconRes)
                        ?: SymbolHelper.iconRes(Symbol.getDefault()),
                    notePartHistory = waypointEntity.notePartHistory,
                    dataPartHistory = waypointEntity.dataPartHistory,
                    recentSymbols = recentRawSymbols,
                )

                editedWaypoint.value = waypoint

                // Seeds the form only once, so later database emissions update editedWaypoint
                // without overwriting text the user is typing.
                if (waypointForm.value == null) {
                    waypointForm.value = with(editWaypointHelper) { waypoint.toDisplayModel() }
                }
            }
        }
    }

    fun addWaypointUpdatesListener() {
        viewModelScope.launch(Dispatchers.IO) {
            // mapNotNull skips the form's initial null, and distinctUntilChanged skips form values
            // that convert to a state equal to the last one.
            waypointForm.asStateFlow()
                .mapNotNull { it?.let { form -> with(editWaypointHelper) { form.toWaypointState() } } }
                .distinctUntilChanged()
                .collect {
                    originalWaypoint.value = it
                }
        }
    }
}
