/*
 * Bridges the line-edit screen's lifecycle to its data streams. On create it attaches four child
 * lifecycle observers. On each resume it subscribes to settings, projection, location,
 * route-engine, segment and edit-operation streams and turns their values into LineEditAction
 * events on the shared view model; on pause it drops those subscriptions and the tooltip
 * coroutine. Edit operations go from viewModel.operations through canExecute and applyOperation
 * back into the view model as a new operation state. That state's segment list is both drawn
 * through mapLineEditObserver and diffed against the previous list into RouteJobs for
 * routeJobManager. Resume and pause must alternate, because every resume adds fresh subscriptions
 * to the same CompositeDisposable.
 */
package ui.lineedit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.courseedit.LineEditAction
import app.courseedit.LineEditEvent2
import app.courseedit.applyOperation
import app.courseedit.MapLayerToolTipState
import app.courseedit.RouteJob
import app.map.MapConnectionManager
import app.map.MapConnectionType
import app.map.MapStateStore
import app.map.RegionSettingsSource
import app.map.getMapTypeLabel
import app.map.hasNoRenderedData
import app.map.isAlwaysOnOrEnabled
import app.map.pairWithPrevious
import app.map.support.toLegacyMapType
import app.map.support.toMapSources
import app.mapsettings.MapLayerTooltipData
import app.settings3.CoroutineDispatcherProvider
import app.units.UnitPreferences
import com.garmin.mapengine.MapEngine
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.MapView
import geo3.fitGeoRectToCopy
import geo3.getScale
import geomath.GeoCoordinateSystem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxSingle
import location.ExploreLocationManager
import rx.LocationInfo
import logging.logException
import map.ElevationLookupSettingLifecycleObserver
import map.download.ExploreMapDownloadManager
import optional.MaybeValue
import optional.toMaybeValue
import play.LocationRequest
import ui.map.MapAnnotationObserver
import ui.map.MapLineEditObserver
import ui.map.MapLineEditPointsObserver
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.settings.units.DistanceSystem
import java.util.concurrent.TimeUnit

/**
 * Keeps no screen state of its own beyond the Rx subscriptions and the tooltip job; screen state
 * lives in viewModel, while mapViewModel receives projections and supplies the render results used
 * for the tooltip.
 */
class LineEditLifecycleObserver(
    private val scope: CoroutineScope,
    private val viewModel: LineEditSharedViewModel,
    private val mapViewModel: MapStateStore,
    private val mapEnginePreferences: RegionSettingsSource,
    private val unitsSettingsRepository: UnitPreferences,
    private val mapEngine: MapEngine,
    private val locationManager: ExploreLocationManager,
    private val routeJobManager: RouteJobManager,
    private val mapLineEditObserver: MapLineEditObserver,
    private val mapLineEditPointsObserver: MapLineEditPointsObserver,
    private val mapAnnotationObserver: MapAnnotationObserver,
    private val elevationLookupSettingLifecycleObserver: ElevationLookupSettingLifecycleObserver,
    private val mapConnectionManager: MapConnectionManager,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : LifecycleObserver {

    /**
     * Gathers every subscription made in onResume so onPause can release them together; clear()
     * rather than dispose() leaves it usable for the next resume.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set on each resume, then cancelled and nulled on pause, so a paused screen does not keep a
     * tooltip delay running.
     */
    private var toolTipJob: Job? = null

    /**
     * Passed to asObservable so each converted flow is collected in the scope's own context.
     */
    private val coroutineContext = scope.coroutineContext

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(lifecycleOwner: LifecycleOwner) {
        // Once registered, each child observer receives this owner's lifecycle events directly, so
        // this class never forwards resume or pause to them.
        lifecycleOwner.lifecycle.addObserver(mapLineEditPointsObserver)
        lifecycleOwner.lifecycle.addObserver(mapAnnotationObserver)
        lifecycleOwner.lifecycle.addObserver(mapLineEditObserver)
        lifecycleOwner.lifecycle.addObserver(elevationLookupSettingLifecycleObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Route jobs are cancelled first, then the engine they run against is disposed.
        routeJobManager.cancelAllJobs()
        mapEngine.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

        // Reads the coordinate system on io and delivers it on main; an error is only logged, and
        // in Rx it also ends this subscription until the next resume.
        disposables.add(
            mapEnginePreferences.coordinateSystemFlow
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onGeoSystemChanged, ::logError)
        )

        // distinctUntilChanged drops a repeated unit system, so re-emitting the same value sends
        // no extra UpdateUnitsSettings.
        disposables.add(
            unitsSettingsRepository
                .distanceSystemObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(::onDistanceSystemChanged)
        )

        // Projections without a value are filtered out before .value is read; each remaining one
        // updates both the view model and the map state store.
        disposables.add(
            viewModel.mapObjectStream.asObservable(coroutineContext)
                .distinctUntilChanged()
                .filter(::hasSuccessResult)
                .map(MaybeValue<MapView>::value)
                .subscribe(::onProjectionChanged)
        )

        // Status changes are moved to the main thread before they toggle the
        // calculation-in-progress flag.
        disposables.add(
            mapEngine.routeCalculationStatusChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onRouteCalculationStatus)
        )

        // Asks for a fix once per second at balanced power, with compass, starting from the view
        // model's last location; each fix becomes UpdateLastKnownLocation.
        disposables.add(
            locationManager.locationUpdates(
                locationRequest = LocationRequest(
                    interval = TimeUnit.SECONDS.toMillis(1L),
                    fastestInterval = TimeUnit.SECONDS.toMillis(1L),
                    priority = LocationRequest.Priority.BALANCED_POWER_ACCURACY,
                ),
                initialLocation = viewModel.location,
                includeCompass = true,
            ).subscribe(
                ::onRouteResult,
                ::logRouteError,
            )
        )

        // Each segment that routeJobManager publishes updates the view model, one segment at a
        // time, on main.
        disposables.add(
            routeJobManager.segmentsPublisher
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onSegmentSelected(it) }
        )

        disposables.add(
            viewModel.pointsAndDistanceStream.asObservable(coroutineContext)
                .subscribe(::forwardPoints)
        )

        // Initial segments come from a suspend call wrapped in a Single, once per resume; later
        // edited segments go to the same linesSubject through publishEditedSegments.
        disposables.add(
            rxSingle { viewModel.getInitialSegments() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::publishInitialSegments)
        )

        // Operations rejected by canExecute are dropped before any state change.
        disposables.add(
            viewModel.operations
                .filter(::canApplyOperation)
                .subscribe(::applyEditOperation)
        )

        disposables.add(
            viewModel.operationStateStream.asObservable(coroutineContext)
                .subscribe(::publishEditedSegments)
        )

        // On io, each new segment list is paired with the one before it. diffSegments turns that
        // pair into three RouteJobs, and flatMapIterable hands them one by one to
        // routeJobManager.observer.
        disposables.add(
            viewModel.operationStateStream.asObservable(coroutineContext)
                .observeOn(Schedulers.io())
                .pairWithPrevious()
                .map(::diffSegments)
                .flatMapIterable { it }
                .subscribe(routeJobManager.observer)
        )

        // Only wrapped values whose hasValue is true pass. Their connected flag is de-duplicated,
        // so the snap-to-path notice changes only when connectivity flips.
        disposables.add(
            mapConnectionManager.selectedGroupFlowValue
                .map { it.toMaybeValue() }
                .asObservable(coroutineContext)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(::hasResult)
                .map(::toConnected)
                .distinctUntilChanged()
                .subscribe {
                    // The notice is shown when the group is not connected, hence the negation.
                    viewModel.processViewModelEvent(
                        LineEditAction.TriggerViewEffect(LineEditEvent2.SnapToPathNotSupportedVisibilityChanged(!it))
                    )
                }
        )

        // The delay runs inside collect and suspends the collector, so the next tooltip state is
        // not handled until the five seconds end.
        toolTipJob = scope.launch {
            mapLayerToolTip.collect { mapLayerToolTipState ->
                if (!mapLayerToolTipState.showMapLayerToolTip) return@collect
                viewModel.processViewModelEvent(
                    LineEditAction.TriggerViewEffect(
                        LineEditEvent2.ShowMapLayerToolTip(
                            mapLayerName = mapLayerToolTipState.renderedMapTypeName,
                        )
                    )
                )
                // keep the tooltip visible for five seconds before dismissing it
                delay(5000L)
                viewModel.processViewModelEvent(LineEditAction.TriggerViewEffect(LineEditEvent2.Save))
            }
        }

        // Values are ignored; the subscription only keeps the stream collected between resume and
        // pause.
        disposables.add(
            viewModel.norsaLioStream.asObservable(scope.coroutineContext)
                .subscribe()
        )

        // Only operations with segments pass, and an operation equal to the previous one is
        // suppressed, so repeated states trigger a single RecalculateCourseSegments.
        disposables.add(
            viewModel.stateStream.asObservable(scope.coroutineContext)
                .map(::getRecalculateOperation)
                .filter(::hasSegments)
                .distinctUntilChanged()
                .subscribe(::onRecalculate)
        )

        // selectedPoint drives the place-selected pin and recentring; pointToDelete below drives
        // the delete pin. Both are handled on main because they read and change the map object.
        disposables.add(
            viewModel.selectedPoint
                .asObservable(scope.coroutineContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onPointProjected)
        )

        disposables.add(
            viewModel.pointToDelete
                .asObservable(scope.coroutineContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onPointLocated)
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // clear() disposes the current subscriptions but keeps the container open for the next
        // onResume.
        disposables.clear()
        toolTipJob?.cancel()
        toolTipJob = null
    }

    /**
     * Passes a render result on only when it and the one before it both have no rendered data and
     * are equal, so a single empty frame raises nothing. The flow is rebuilt on each access, once
     * per resume.
     */
    private val mapLayerToolTip: Flow<MapLayerToolTipState>
        get() = mapViewModel.renderResults
            .pairWithPrevious()
            .filter { (previousValue, newValue) ->
                hasNoRenderedData(previousValue)
                    && hasNoRenderedData(newValue)
                    && previousValue == newValue
            }
            .map { it.second }
            .asFlow()
            .map { renderResults ->
                val mapConnectionType = mapConnectionManager.selectedGroup
                // This lookup suspends, which is why this map runs on the io dispatcher set by
                // flowOn below.
                val mapTypeNames = exploreMapDownloadManager.getMapTypesNamesSuspendable()
                val mapSources = renderResults.toMapSources()
                val renderMapType = mapSources.firstOrNull()?.toLegacyMapType()
                // Falls back to a label built from the render results when no downloaded name
                // exists for renderMapType.
                val renderedMapTypeName = mapTypeNames[renderMapType]
                    ?: getMapTypeLabel(renderResults)
                // The tooltip applies only when no rendered source equals the selected group and
                // there is a name to show.
                val shouldDisplayToolTip = mapSources.none { it == mapConnectionType }
                    && renderedMapTypeName.isNotEmpty()
                // Compares against the state saved by the previous emission. For example, the
                // first qualifying result saves the state and shows the tooltip; an identical
                // group-and-results pair next time finds equal state and shows nothing.
                val hasDisplayedTooltip =
                    sharedMapSettingsViewModel.toolTipState == MapLayerTooltipData(
                        mapConnectionType = mapConnectionType,
                        mapSources = renderResults
                    )
                val doNotDisplayConsecutiveTooltips =
                    shouldDisplayToolTip && !hasDisplayedTooltip
                // The saved state is replaced on every emission and cleared when the tooltip does
                // not apply, so after a non-tooltip emission the same results can show it again.
                if (shouldDisplayToolTip) {
                    sharedMapSettingsViewModel.toolTipState =
                        MapLayerTooltipData(
                            mapConnectionType = mapConnectionType,
                            mapSources = renderResults
                        )
                } else {
                    sharedMapSettingsViewModel.toolTipState = null
                }
                MapLayerToolTipState(
                    showMapLayerToolTip = doNotDisplayConsecutiveTooltips,
                    renderedMapTypeName = renderedMapTypeName
                )
            }
            .flowOn(coroutineDispatcherProvider.io)
            .distinctUntilChanged()

    private fun onRouteCalculationStatus(routeCalculationStatus: MapEngine.MapRouteCalculationStatus?) {
        // Any other status, including null, leaves the in-progress flag unchanged.
        when (routeCalculationStatus) {
            MapEngine.MapRouteCalculationStatus.Finished -> {
                viewModel.processViewModelEvent(LineEditAction.UpdateCalculationInProgress(false))
            }

            MapEngine.MapRouteCalculationStatus.InProgress -> {
                viewModel.processViewModelEvent(LineEditAction.UpdateCalculationInProgress(true))
            }

            else -> {
                // NoAction
            }
        }
    }

    /**
     * The view model gets only the centre and scale, while the map state store gets the whole
     * view.
     */
    private fun onProjectionChanged(projection: MapView) {
        viewModel.processViewModelEvent(
            LineEditAction.UpdateProjectionSettings(
                mapCenter = projection.mapCenter,
                mapScale = projection.getScale(),
            )
        )
        mapViewModel.setProjection(projection = projection)
    }

    private fun canApplyOperation(editOperation: EditOperation): Boolean {
        return viewModel.canExecute(editOperation)
    }

    private fun applyEditOperation(editOperation: EditOperation) {
        // If there is no current operation state, the operation is dropped; otherwise the state
        // returned by applyOperation replaces it.
        val currentState = viewModel.operationState ?: return
        val updatedState = currentState.applyOperation(editOperation)
        viewModel.processViewModelEvent(LineEditAction.UpdateOperationState(updatedState))
    }

    /**
     * Only the Int and the points are forwarded, as a pair. The distance text is dropped.
     */
    private fun forwardPoints(triple: Triple<List<GeoPoint2dDegrees>, Int, String>) {
        val (points, _, _) = triple
        mapLineEditPointsObserver.pointsSubject.accept(triple.second to points)
    }

    private fun hasSuccessResult(projection: MaybeValue<MapView>): Boolean {
        return projection.hasValue
    }

    private fun onSegmentSelected(segment: CourseSegment) {
        viewModel.processViewModelEvent(LineEditAction.UpdateCourseSegment(segment))
    }

    private fun logError(t: Throwable) {
        logException(t)
    }

    private fun onGeoSystemChanged(geoCoordinateSystem: GeoCoordinateSystem) {
        viewModel.processViewModelEvent(LineEditAction.UpdateCoordinateSystem(geoCoordinateSystem))
    }

    private fun onDistanceSystemChanged(distanceSystem: DistanceSystem) {
        viewModel.processViewModelEvent(LineEditAction.UpdateUnitsSettings(distanceSystem))
    }

    private fun logRouteError(throwable: Throwable) {
        logException(throwable)
    }

    private fun onRouteResult(locationInfo: LocationInfo) {
        viewModel.processViewModelEvent(LineEditAction.UpdateLastKnownLocation(locationInfo))
    }

    private fun publishInitialSegments(initialSegments: List<CourseSegment>) {
        mapLineEditObserver.linesSubject.accept(initialSegments)
    }

    private fun publishEditedSegments(edited: List<CourseSegment>) {
        mapLineEditObserver.linesSubject.accept(edited)
    }

    private fun hasResult(mapConnectionGroupType: MaybeValue<MapConnectionType?>) =
        mapConnectionGroupType.hasValue

    private fun toConnected(mapConnectionGroupType: MaybeValue<MapConnectionType?>): Boolean {
        // Runs only after hasResult has passed, so the wrapped value is read only when present.
        return mapConnectionGroupType.value!!.isAlwaysOnOrEnabled()
    }

    /**
     * A present point is projected to screen coordinates of the current map object for the delete
     * pin, and an absent one sends Start. With no map object, nothing happens.
     */
    private fun onPointLocated(point: MaybeValue<GeoPoint2dDegrees>) {
        if (point.hasValue) {
            val projection = viewModel.mapObject ?: return
            val mercatorPoint = projection.toDoublePoint(point.value)
            viewModel.processViewModelEvent(
                LineEditAction.TriggerViewEffect(
                    LineEditEvent2.ShowDeletePin(
                        x = mercatorPoint.x.toFloat(),
                        y = mercatorPoint.y.toFloat()
                    )
                )
            )
        } else {
            viewModel.processViewModelEvent(LineEditAction.TriggerViewEffect(LineEditEvent2.Start))
        }
    }

    /**
     * The current map object is first recentred in place. Then a copy is fitted to the rect
     * GeoUtils.offsetRect builds with 0.01 around the point, and that copy is published. The pin
     * position is taken from the copy so it matches the refitted view.
     */
    private fun onPointProjected(point: MaybeValue<GeoPoint2dDegrees>) {
        if (point.hasValue) {
            val geoPoint = point.value
            val projection = viewModel.mapObject ?: return
            projection.setMapCenter(geoPoint)
            val newProjection = projection.fitGeoRectToCopy(
                geoRect = GeoUtils.offsetRect(geoPoint, 0.01),
            )
            viewModel.processViewModelEvent(LineEditAction.UpdateProjection(newProjection.toMaybeValue()))
            val selectedPointPosition = newProjection.toDoublePoint(geoPoint)
            viewModel.processViewModelEvent(
                LineEditAction.TriggerViewEffect(
                    LineEditEvent2.ShowPlaceSelectedPin(
                        x = selectedPointPosition.x.toFloat(),
                        y = selectedPointPosition.y.toFloat(),
                    )
                )
            )
        } else {
            viewModel.processViewModelEvent(LineEditAction.TriggerViewEffect(LineEditEvent2.Refresh))
        }
    }

    private fun onRecalculate(it: RecalculateOperation) {
        viewModel.processViewModelEvent(
            LineEditAction.RecalculateCourseSegments(
                segments = it.segments
            )
        )
    }

    private fun getRecalculateOperation(it: LineEditState): RecalculateOperation =
        it.recalculateOperation

    private fun hasSegments(it: RecalculateOperation) = it.segments.isNotEmpty()

    /**
     * Example: old [A, B] and new [B, C], with B and C flagged recalculateSegment. idsToDelete is
     * {A}, so the jobs are remove [A], add [C] and update [B]. If B were not flagged, its update
     * list would be empty.
     */
    private fun diffSegments(
        pair: Pair<List<CourseSegment>, List<CourseSegment>>
    ): List<RouteJob> {

        val (old, new) = pair

        // Segments are matched only by segmentUuid; if old holds duplicate ids, associateBy keeps
        // the last one.
        val oldById = old.associateBy { it.segmentUuid }
        val oldIds = oldById.keys
        val newIds = new.map { it.segmentUuid }
        val idsToDelete = oldIds subtract newIds

        // Removed segments are sent as their old instances, looked up by id.
        val removeJob = RouteJob.RemoveRouteJob(oldById.filterKeys(idsToDelete::contains).values.toList())

        // A segment whose id is new is added only when flagged for recalculation.
        val addJob = RouteJob.AddRouteJob(new.filter { it.segmentUuid !in oldIds && it.recalculateSegment }.toList())

        // Segments present in both lists are re-sent as an AddRouteJob, again only when flagged,
        // so unchanged unflagged segments produce no work.
        val updatedJobs = RouteJob.AddRouteJob(new.filter { it.segmentUuid !in idsToDelete && it.segmentUuid in oldIds && it.recalculateSegment }.toList())

        // Always three jobs, even when some lists are empty; flatMapIterable emits all three.
        return listOf(removeJob, addJob, updatedJobs)
    }
}
