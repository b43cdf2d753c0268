/*
 * Gathers waypoints, line points, messages, satellite positions, inReach track points and the
 * controller's own annotations into one list for the annotation controller. While resumed, the six
 * sources are combined, projected and passed through the controller's diff operator into the
 * operation flow. The last projected list is kept across pauses. A one-shot suspend path loads
 * waypoints and line points directly and enqueues them as adds, and a separate method pushes one
 * waypoint update by id.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map.MapAnnotation2
import app.map.MapAnnotationChange
import app.map2.MapCountsHolder
import app.map2.MapAnnotationMapper
import app.map2.LineAnnotationSource
import app.map2.MessageAnnotationProvider
import app.library.entity.WaypointEntity
import app.map.AnnotationIdRegistry
import com.garmin.explore.assets.Symbol
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapAnnotationType
import display.assets.WaypointNames
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import geo3.GeoPoint2dDegrees
import java.util.UUID

class MapAnnotationObserver(
    private val controller: MapAnnotationController,
    private val waypointTransformer: MapAnnotationMapper,
    private val waypoints: MapWaypoints,
    private val waypointDepths: MapCountsHolder,
    private val linePoints: MapLinePoints,
    private val assetStatePoints: LineAnnotationSource,
    private val messagePoints: MessageAnnotationProvider,
    private val inReachTrackPoints: MapInReachTrackPoints,
    private val settings: MapSettingsRepository,
    private val annotationIdGenerator: AnnotationIdRegistry
) : LifecycleObserver {

    /**
     * A waypoint whose uuid has no entry in the depth map is paired with 0.
     */
    private fun pairWaypointsWithDepths(waypoints: List<WaypointEntity>, depths: Map<UUID, Int>): List<Pair<WaypointEntity, Int>> =
        waypoints.map { it to (depths[it.uuid] ?: 0) }

    /**
     * Takes one snapshot of depths and waypoints and appends the current line point annotations.
     * It then lets the controller resolve coordinates and enqueues each result as an Add,
     * returning how many were enqueued.
     */
    suspend fun createWaypointsOperations(): Int {
        val depths = waypointDepths.getCounts()
        val waypoints = this.waypoints.loadWaypoints()
        val pairs = waypoints.map { it to (depths[it.uuid] ?: 0) }

        val wpPoints = pairs.map { waypointTransformer.toAnnotation(it.first, it.second) }

        val pathPoints = linePoints.loadCurrentLinePoints()
            .flatMap { linePoints.buildAnnotations(it) }

        val datPointsFull = wpPoints + pathPoints
        val datPointsFinal = controller.getMapAnnotationCoordinate(datPointsFull)
        val operations = datPointsFinal.map(MapAnnotationChange::Add)
        controller.enqueueOperations(operations)

        return operations.size
    }

    /**
     * If the registry gives no id, nothing is sent. Otherwise one Update goes straight to the
     * operation flow, outside the combined stream and its diff step.
     */
    fun publishRenbeDex(uuid: UUID, symbol: Symbol, position: GeoPoint2dDegrees) {
        val index = annotationIdGenerator.getOrAssignId(uuid)

        if (index != null) {
            controller.operationFlow.accept(MapAnnotationChange.Update(MapAnnotation2(
                position,
                symbolName = WaypointNames.nameFor(symbol),
                annotationType = MapAnnotationType.WAYPOINT,
                annotationId = index
            )))
        }
    }

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private fun toLinePointAnnotations(linePoints: List<MapLinePoints.MapLinePoint>): List<MapAnnotation2> = linePoints.flatMap(this@MapAnnotationObserver.linePoints::buildAnnotations)

    /**
     * This relay is fed after coordinateProjector and read by startWith after that step, so the
     * replayed list is not projected a second time.
     */
    private val annotationsSubject: BehaviorRelay<List<MapAnnotation2>> = BehaviorRelay.createDefault(emptyList())

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // A change to either the waypoints or the depths re-pairs the whole waypoint list before
        // the mapper transforms it.
        val annotationsStream = Observable.combineLatest(waypoints.waypoints(), waypointDepths.countsSubject, ::pairWaypointsWithDepths)
            .compose(waypointTransformer)

        val linepointsStream = linePoints.linePoints.map(::toLinePointAnnotations)

        // Message annotations are only shown while enabled in the map settings
        val messagesStream = messagePoints.announcements()
            .switchMap { messages ->
                settings.messagesVisibleObservable.map { enabled -> if (enabled) messages else emptyList() }
            }

        val twoWaysStream: Observable<List<MapAnnotation2>> = controller.annotations

        val satellitePositions = assetStatePoints.annotations

        val inReachTrackPoints = this.inReachTrackPoints.annotations

        // Nothing is emitted until all six sources have emitted once. After that, any change
        // re-emits the whole list, ordered waypoints, line points, messages, controller
        // annotations, satellites, then track points.
        val combinedStreams = Observable.combineLatest(annotationsStream, linepointsStream, messagesStream, twoWaysStream, satellitePositions, inReachTrackPoints) { a, b, c, d, e, f ->
            a + b + c + d + e + f
        }

        // The last published annotations are remembered and replayed first on the next resume
        disposables.add(combinedStreams
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .compose(controller.coordinateProjector)
            .doOnNext(annotationsSubject)
            .startWith(annotationsSubject.getValue())
            .compose(controller.diffOperator("annotations"))
            .subscribe(controller.operationFlow, ::logError))
    }

    private fun logError(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // The first resume after a create therefore replays an empty list instead of one
        // remembered earlier.
        annotationsSubject.accept(emptyList())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }
}
