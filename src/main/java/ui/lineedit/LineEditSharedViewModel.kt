/*
 * Holds the editing state of one course line and turns UI actions into new immutable snapshots of
 * that state. Every change goes through processViewModelEvent, which rewrites a single
 * LineEditState held in a StateFlow, and the many derived flows map, filter and de-duplicate that
 * snapshot for the views. Edit commands leave through an Rx subject, and one-shot view effects go
 * through a separate StateFlow. initializeState must run before the segment- and point-based flows
 * emit, because they all wait for a non-null operationState. saveLine persists the points and
 * segments and then clears that operationState.
 */
package ui.lineedit

import analytics.ExploreAnalytics
import analytics4.EventTracker
import android.location.Location
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import app.courseedit.LineEditAction
import app.courseedit.LineEditEvent2
import app.courseedit.convertToCoordinateSystem
import app.map.ElevationService
import app.settings3.UserPromptPreferences
import com.garmin.sync.RoutingMode
import optional.ConsentMapper
import optional.MaybeValue
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.MapView
import geo3.MapViewFactory
import geo3.setScale
import geo3.toParcelable
import geo3.toGeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ui.feedback.FeedbackTriggersRepository
import ui.norsalio.NorsaLioResultModel
import ui.settings.units.DistanceSystem
import util.update

class LineEditSharedViewModel(
    private val isNewLine: Boolean,
    private val lineUuid: UUID,
    private val forceRecalculateCourse: Boolean,
    private val elevationLookup: ElevationService,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val eventAnalytics: EventTracker,
    private val mapProjectionFactory: MapViewFactory,
    private val lineEditUtils: LineEditUtils,
    internal val distanceFormatter: DistanceFormatter,
    private val userAlertsRepository: UserPromptPreferences
) : ViewModel() {

    /**
     * Edit commands pushed here go only to current subscribers of operations; a PublishSubject
     * keeps no history, so a command sent while nobody subscribes is lost.
     */
    private val operationSubject: PublishSubject<EditOperation> = PublishSubject.create<EditOperation>()

    /**
     * Starts empty until an UpdateInitialProjection, UpdateMapProjection or UpdateProjection
     * action supplies a map view.
     */
    private val mapObjectState: MutableStateFlow<MaybeValue<MapView>> = MutableStateFlow(
        MaybeValue.empty()
    )

    /**
     * The third argument is true only for a new line whose user has not yet seen the initial
     * course-creator instruction; operationState starts null and is filled in by initializeState.
     */
    private val state = MutableStateFlow(
        LineEditState(
            null,
            RoutingMode.Calculated,
            isNewLine && !userAlertsRepository.hasUserSeenInitialCourseCreatorInstruction,
            DistanceSystem.US,
            null,
            null,
            GeoCoordinateSystem.DEFAULT
        )
    )

    /**
     * Holds the last view effect sent through TriggerViewEffect. Because it is a StateFlow, a new
     * collector receives that effect again until another effect replaces it.
     */
    private val effectState = MutableStateFlow<LineEditEvent2>(LineEditEvent2.Dismiss)

    /**
     * Setting this back to null in applyNorsaLioResult stops a later collector from receiving an
     * old result a second time; the null is dropped by filterNotNull.
     */
    private val norsaLioResult = MutableLiveData<NorsaLioResultModel>(null)

    private val effectsFlow = effectState.asStateFlow()

    val operations = operationSubject.hide()

    val mapObjectStream: Flow<MaybeValue<MapView>> = mapObjectState.asStateFlow()

    internal val stateFlow = state.asStateFlow()

    // every non-null online find result is applied to the state once
    val norsaLioStream: Flow<Unit> = norsaLioResult.asFlow()
        .filterNotNull()
        .map { applyNorsaLioResult(it) }

    val mapSettingsVisibility: Flow<Boolean>
        get() = stateFlow.map { it.isMapSettingsShown }

    /**
     * States without an operationState are skipped, so the stream does not report 0 points before
     * initializeState has run.
     */
    val numberOfPointsStream: Flow<Int>
        get() = stateFlow
            .filter { it.operationState != null }
            .map { it.operationState?.namedPoints?.size ?: 0 }
            .distinctUntilChanged()

    /**
     * Emits a new list only when the segments change, so edits to other fields such as banners or
     * help do not redraw the course.
     */
    val operationStateStream: Flow<List<CourseSegment>>
        get() = stateFlow
            .map { it.operationState }
            .filter { it != null }
            .map { it?.courseSegments ?: emptyList() }
            .distinctUntilChanged()

    val pointToDelete: Flow<MaybeValue<GeoPoint2dDegrees>>
        get() = stateFlow
            .map { ConsentMapper.wrap(it.pointToDelete?.toGeoPoint2dDegrees()) }
            .distinctUntilChanged()

    /**
     * Re-emits only when the segment list changes. The first value is every geometry point of
     * every segment in order, the second is the number of named points, and the third is the total
     * length formatted in the unit that chooseDisplayUnit picks for the current distance system.
     */
    val pointsAndDistanceStream: Flow<Triple<List<GeoPoint2dDegrees>, Int, String>>
        get() = stateFlow
            .filter { it.operationState != null }
            .distinctUntilChangedBy { it.operationState?.courseSegments }
            .map { lineEditState ->
                val segments = lineEditState.operationState?.courseSegments ?: emptyList()
                // The !! below cannot fail, because the filter above lets through only states
                // whose operationState is not null.
                Triple(
                    segments.flatMap { segment -> segment.genericPoints.orEmpty().map { it.toGeoPoint2dDegrees() } },
                    lineEditState.operationState?.namedPoints?.size ?: 0,
                    lineEditState.operationState!!.totalLength().let { distanceFormatter.formatWithUnitName(it, lineEditState.distanceSystem.chooseDisplayUnit(it)) }
                )
            }

    val routeCalculationInProgress: Flow<Boolean>
        get() = stateFlow
            .map { it.routeCalculationInProgress }
            .distinctUntilChanged()

    val routingModeStream: Flow<RoutingMode>
        get() = stateFlow
            .map { it.routingMode }
            .distinctUntilChanged()

    /**
     * De-duplicating by segments before filtering means the change from a null to a non-null
     * operationState still passes. The last distinctUntilChanged drops a segment change that
     * leaves the formatted text the same.
     */
    val segmentsDistance: Flow<String>
        get() = stateFlow
            .distinctUntilChangedBy { it.operationState?.courseSegments }
            .filter { it.operationState != null }
            .map { lineEditState ->
                lineEditState.operationState!!.totalLength().let {
                    distanceFormatter.formatWithUnitName(it, lineEditState.distanceSystem.chooseDisplayUnit(it))
                }
            }
            .distinctUntilChanged()

    val selectedPoint: Flow<MaybeValue<GeoPoint2dDegrees>>
        get() = stateFlow
            .map { ConsentMapper.wrap(it.selectedPlacePoint?.toGeoPoint2dDegrees()) }
            .distinctUntilChanged()

    val showHelpStream: Flow<Boolean>
        get() = stateFlow
            .map { it.showHelp }
            .distinctUntilChanged()

    /**
     * States taken while a search is running are skipped, so the overlay keeps its last value
     * during the search; the mapping itself runs on the Default dispatcher.
     */
    fun shouldShowInvalidZoomLevelOverlay(): Flow<Boolean> =
        stateFlow
            .filterNot { it.isSearchInProgress }
            .map { !it.isAboveCorrectZoomLevel }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * CanSaveFlow gets the whole state stream; repeated equal answers are dropped here.
     */
    val canSaveStream: Flow<Boolean>
        get() = CanSaveFlow(stateFlow)
            .distinctUntilChanged()

    val errorBannerState: Flow<ErrorBannerStates?>
        get() = stateFlow
            .map { it.errorBannerState }
            .distinctUntilChanged()

    /**
     * Reads the current map view straight from the state, or null while no projection has been
     * supplied yet.
     */
    val mapObject: MapView?
        get() = ConsentMapper.unwrap(mapObjectState.value)

    val operationState: OperationState?
        get() = state.value.operationState

    /**
     * Mirrors the routing-mode button state; UpdateRoutingMode is ignored while this is false.
     */
    val canRecalculate
        get() = state.value.isRoutingModeButtonEnabled

    val stateStream: StateFlow<LineEditState>
        get() = stateFlow

    val effectsStream: StateFlow<LineEditEvent2>
        get() = effectsFlow

    val currentState: LineEditState
        get() = state.value

    val isEditAllowed
        get() = state.value.isAboveCorrectZoomLevel

    val location: Location?
        get() = state.value.lastLocation

    // keeps only the start and end point of each segment and drops its elevations
    fun resetSegmentGeometry(): LineEditState {
        // Builds and returns a new state but does not store it. A caller has to apply the result,
        // for example through UpdateViewModelState. A segment with 40 geometry points comes back
        // with just its two end points.
        val currentValue = state.value
        val updatedSegments = (currentValue.operationState?.courseSegments ?: emptyList()).map { segment ->
            segment.copy(
                genericPoints = listOf(segment.startPoint, segment.endPoint),
                elevations = emptyList()
            )
        }
        val updatedOperationState = currentValue.operationState?.copy(
            courseSegments = updatedSegments
        )

        return currentValue.copy(
            operationState = updatedOperationState
        )
    }

    /**
     * The preference is written only while it is still false, so later calls do nothing.
     */
    private fun markInitialTooltipShown() {
        if (!userAlertsRepository.hasUserSeenInitialCourseCreatorInstruction) {
            userAlertsRepository.hasUserSeenInitialCourseCreatorInstruction = true
        }
    }

    fun learnMoreTooltipWasShown() {
        state.update { it.copy(wasLearnMoreTooltipShown = true) }
    }

    fun sendEditOperation(editOperation: EditOperation) {
        operationSubject.onNext(editOperation)
    }

    /**
     * Writing LiveData.value has to happen on the main thread; norsaLioStream then applies the
     * result when it is collected.
     */
    fun setNorsaLioResult(result: NorsaLioResultModel) {
        norsaLioResult.value = result
    }

    /**
     * Clears the pending result first, then clears any point marked for deletion before selecting
     * the found place, so the two markers are not shown together.
     */
    private fun applyNorsaLioResult(result: NorsaLioResultModel) {
        norsaLioResult.value = null

        processViewModelEvent(LineEditAction.UpdateDeletePoint(null))
        processViewModelEvent(
            LineEditAction.UpdateSelectedPlaceLocation(
                result.position.toGeoPoint2dDegrees()
            )
        )
    }

    fun canExecute(editOperation: EditOperation): Boolean =
        editOperation in arrayOf<EditOperation>(Undo, Redo) ||
                editOperation is Recalculate ||
                !isEditAllowed

    fun isValidState(): Boolean {
        return state.value.wasLearnMoreTooltipShown
    }

    /**
     * The lineUuid parameter, not the constructor's, decides which line is written. With fewer
     * than two named points nothing happens: nothing is saved, the state is kept, and no events
     * are logged.
     */
    fun saveLine(lineUuid: UUID, shouldSort: Boolean) {
        val operationStateValue = state.value.operationState
        val namedPoints = operationStateValue?.namedPoints
        if (namedPoints != null && namedPoints.size >= 2) {
            val courseSegments = state.value.operationState?.courseSegments ?: emptyList()
            // Named points are converted to the map's current coordinate system before saving,
            // while the segments are passed on as they are.
            val geoPoints = namedPoints.convertToCoordinateSystem(
                state.value.mapCoordinateSystem
            )
            lineEditUtils.saveLine(lineUuid, geoPoints, courseSegments, shouldSort)
            // Clearing operationState after saving means the segment- and point-based streams stop
            // emitting until a new operationState is set.
            processViewModelEvent(
                LineEditAction.UpdateViewModelState(
                    state.value.copy(
                        operationState = null
                    )
                )
            )
            // The feedback trigger and the analytics event are recorded only when shouldSort is
            // true.
            if (shouldSort) {
                feedbackTriggersRepository.recordTriggerEvent(
                    FeedbackTriggersRepository.TriggerEvent.RouteCreated
                )
                eventAnalytics.logEvent(
                    ExploreAnalytics.Event.CreateEntity,
                    ExploreAnalytics.Parameter.EntityType.Course,
                    ExploreAnalytics.Parameter.Context.MapControl
                )
            }
        }
    }

    /**
     * The reducer receives the current snapshot as its receiver and returns a whole new snapshot,
     * which then replaces the stored value.
     */
    private fun MutableStateFlow<LineEditState>.updateState(
        reduce: LineEditState.() -> LineEditState
    ) {
        val previousValue = value
        val currentValue = previousValue.reduce()
        value = currentValue
    }

    /**
     * Each action either updates the state, replaces the map view or sets a view effect. The
     * return value is always Dismiss, so a caller learns about effects from effectsStream and not
     * from the result.
     */
    fun processViewModelEvent(event: LineEditAction): LineEditEvent2 {
        when (event) {
            is LineEditAction.UpdateInitialProjection -> {
                // Builds the map view from the saved center and scale when they exist, falling
                // back to the action's initial values.
                mapObjectState.value = event.buildMapObject()
            }

            is LineEditAction.UpdateMapProjection -> {
                mapObjectState.value = event.projection
            }

            is LineEditAction.UpdateInvalidZoomLevel ->
                state.updateState { copy(isAboveCorrectZoomLevel = event.invalidZoomLevel) }

            is LineEditAction.UpdateLastKnownLocation ->
                state.updateState { copy(lastLocation = event.location.location) }

            is LineEditAction.UpdateProjection ->
                mapObjectState.value = event.projection

            is LineEditAction.UpdateViewModelState ->
                state.value = event.lineEditState

            is LineEditAction.HandleErrorBannerEvents ->
                when (event.event) {
                    ErrorBannerEvents.RoutePointsLimitReached -> state.updateState {
                        copy(errorBannerState = ErrorBannerStates.ShowErrorBannerPointsLimitReached)
                    }

                    ErrorBannerEvents.RoutePointsCalculationLimitReached -> state.updateState {
                        copy(errorBannerState = ErrorBannerStates.ShowErrorBannerRecalculationLimitReached)
                    }

                    // The banner is hidden only while it shows one of the error states, so any
                    // other banner state stays as it is.
                    ErrorBannerEvents.RoutePointsLimitNotReached -> {
                        if (state.value.errorBannerState in ErrorBannerStates.getErrorStates()) {
                            state.updateState { copy(errorBannerState = ErrorBannerStates.HideErrorBanner) }
                        }
                    }
                }

            is LineEditAction.UpdateOperationState ->
                state.updateState { copy(operationState = event.operationState) }

            is LineEditAction.UpdateCourseSegment -> {
                // The segment with the same segmentUuid is replaced in place. If no segment
                // matches, the list is written back unchanged, and if operationState is null it
                // stays null.
                val updatedSegments =
                    state.value.operationState?.courseSegments?.toMutableList() ?: mutableListOf()

                val index = updatedSegments.indexOfFirst {
                    event.courseSegment.segmentUuid == it.segmentUuid
                }
                if (index != -1) {
                    updatedSegments[index] = event.courseSegment
                }
                state.updateState {
                    copy(
                        operationState = operationState?.copy(
                            courseSegments = updatedSegments
                        )
                    )
                }
            }

            is LineEditAction.UpdateStartingBannerVisibility ->
                if (state.value.showHelp) {
                    state.updateState { copy(showHelp = event.startingBannerVisible) }
                }

            is LineEditAction.UpdateCoordinateSystem ->
                state.updateState { copy(mapCoordinateSystem = event.coordinateSystem) }

            is LineEditAction.UpdateUnitsSettings ->
                state.updateState { copy(distanceSystem = event.distanceSystem) }

            is LineEditAction.UpdateRoutingMode ->
                if (canRecalculate) {
                    // A null routingMode in the action switches to oppositeRoutingMode. The
                    // recalculate set is built from the segments that exist before this change.
                    state.updateState {
                        copy(
                            routingMode = event.routingMode ?: oppositeRoutingMode,
                            recalculateOperation = buildRecalculateOperation(operationState?.courseSegments)
                        )
                    }
                }

            is LineEditAction.UpdateRoutingModeButtonEnabledState ->
                state.updateState { copy(isRoutingModeButtonEnabled = event.enabled) }

            is LineEditAction.UpdateProjectionSettings ->
                state.updateState { copy(mapCenter = event.mapCenter.toParcelable(), mapScale = event.mapScale) }

            is LineEditAction.UpdateCalculationInProgress ->
                state.updateState { copy(routeCalculationInProgress = event.calculationInProgress) }

            is LineEditAction.TriggerViewEffect ->
                effectState.value = event.viewEffect

            is LineEditAction.UpdateIsSearchInProgress ->
                state.updateState { copy(isSearchInProgress = event.searchInProgress) }

            is LineEditAction.RecalculateCourseSegments -> {
                // The in-progress flag is raised before the Recalculate command goes out, so the
                // UI shows progress at once. Only UpdateCalculationInProgress clears it again.
                state.updateState {
                    copy(routeCalculationInProgress = true)
                }
                operationSubject.onNext(
                    Recalculate(event.segments)
                )
            }

            is LineEditAction.UpdateDeletePoint -> {
                // A null point clears the deletion marker; applyNorsaLioResult relies on this to
                // remove it.
                state.updateState {
                    copy(pointToDelete = event.point?.toParcelable())
                }
            }

            is LineEditAction.UpdateSelectedPlaceLocation -> {
                state.updateState {
                    copy(selectedPlacePoint = event.point?.toParcelable())
                }
            }

            is LineEditAction.MapSettingsVisibilityChanged -> {
                state.updateState { copy(isMapSettingsShown = event.shown) }
            }
        }

        return LineEditEvent2.Dismiss
    }

    private fun LineEditAction.UpdateInitialProjection.buildMapObject(): MaybeValue<MapView> {
        // The center comes from the saved mapCenter, then from the action's initialCenter, and
        // finally from GeoUtils.empty when both are null. The scale comes from the saved mapScale,
        // else from initialScale.
        val mapObject = mapProjectionFactory.create(
            (state.value.mapCenter ?: initialCenter)
                ?.toGeoPoint2dDegrees()
                ?: GeoUtils.empty,
            15
        ).apply {
            setDisplayBounds(mapBounds)
            setScale(
                state.value.mapScale ?: initialScale
            )
        }
        return ConsentMapper.wrap(mapObject)
    }

    suspend fun getInitialSegments(): List<CourseSegment> {
        // Suspends until some state carries an operationState, then returns that state's segments,
        // or an empty list when it has none.
        val courseSegments = stateFlow.filter { it.operationState != null }.first().operationState?.courseSegments
        return courseSegments ?: emptyList()
    }

    /**
     * Only segments in RoutingMode.Calculated are taken, and only when forceRecalculateCourse is
     * set. With segments A (Calculated), B (another mode) and C (Calculated), forcing gives {A,
     * C}, and not forcing gives an empty set. A null segment list also gives an empty set.
     */
    private fun buildRecalculateOperation(originalSegments: List<CourseSegment>?): RecalculateOperation {
        var allRecalculated: Set<UUID>?
        if (originalSegments != null) {
            allRecalculated = originalSegments.filter { segment ->
                segment.routingMode == RoutingMode.Calculated
            }.map { it.segmentUuid }.toSet()
        } else {
            allRecalculated = null
        }

        val toRecalculate: Set<UUID>?
        if (forceRecalculateCourse) {
            toRecalculate = allRecalculated
        } else {
            toRecalculate = null
        }

        return RecalculateOperation(toRecalculate ?: emptySet())
    }

    suspend fun initializeState(savedState: LineEditState?) {
        // Runs on the main dispatcher. If an operationState already exists, the call returns
        // without changing anything, so repeated calls keep the current edits.
        withContext(Dispatchers.Main) {
            val safeOperationState = state.value.operationState
            if (safeOperationState != null) return@withContext

            when {
                savedState != null -> {
                    // A restored state gets every one of its segment ids marked for recalculation,
                    // whatever each segment's routing mode is.
                    val segmentUuids = savedState.operationState?.courseSegments
                        ?.map { it.segmentUuid }
                        ?.toSet()
                        ?: emptySet()

                    state.value = savedState.copy(
                        recalculateOperation = RecalculateOperation(segmentUuids)
                    )

                    markInitialTooltipShown()
                }

                // A new line starts with no points, no segments and empty undo and redo stacks,
                // using the constructor's lineUuid.
                isNewLine -> {
                    // The seen-instruction flag is read here, before markInitialTooltipShown sets
                    // it below, so this state still reflects whether the instruction was pending.
                    val newState = LineEditState.createNewLineState(
                        isNewLine,
                        userAlertsRepository.hasUserSeenInitialCourseCreatorInstruction
                    )
                    val operationState = OperationState(
                        uuid = ParcelUuid(lineUuid),
                        namedPoints = emptyList(),
                        selected = null,
                        editedPoint = null,
                        originalEditedPoint = null,
                        courseSegments = emptyList(),
                        undoStack = emptyList(),
                        redoStack = emptyList(),
                    )

                    state.value = newState.copy(
                        operationState = operationState
                    )

                    markInitialTooltipShown()
                }

                else -> {
                    // await suspends on the Rx result without blocking the main thread. The first
                    // value of the pair is the segments and the second is the named points.
                    val lineEditData = lineEditUtils.loadLine(lineUuid).await()
                    val segments = lineEditData.first
                    val points = lineEditData.second
                    val newState = LineEditState.createNewLineState(
                        isNewLine,
                        userAlertsRepository.hasUserSeenInitialCourseCreatorInstruction
                    )

                    val operationState = OperationState(
                        uuid = ParcelUuid(lineUuid),
                        namedPoints = points,
                        selected = null,
                        editedPoint = null,
                        originalEditedPoint = null,
                        courseSegments = segments,
                        undoStack = emptyList(),
                        redoStack = emptyList()
                    )

                    // Loaded segments are marked for recalculation only through
                    // buildRecalculateOperation, so without forceRecalculateCourse the set is
                    // empty.
                    state.value = newState.copy(
                        operationState = operationState,
                        recalculateOperation = buildRecalculateOperation(segments)
                    )

                    markInitialTooltipShown()
                }
            }
        }
    }

}
