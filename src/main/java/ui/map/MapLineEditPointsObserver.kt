/*
 * Shows the points of a line being edited as map annotations. Each (selected index, points) pair
 * pushed to pointsSubject is turned into annotations on the io scheduler, projected, stored in
 * annotationsSubject and passed through the controller's diff operator into its operation flow
 * while the lifecycle is resumed. Each resume starts the stream from the annotations stored during
 * the last run, and ON_CREATE resets them to an empty list.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.di.points.toSymbol

import app.map.AnnotationIdRegistry
import app.map.MapAnnotation2

import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapAnnotationType

import geo3.GeoPoint2dDegrees

import com.jakewharton.rxrelay2.BehaviorRelay

import ui.details.point.LinePosition

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.functions.Consumer

import java.util.UUID

class MapLineEditPointsObserver(
    private val mapAnnotationIdGenerator: AnnotationIdRegistry,
    private val mapAnnotationController: MapAnnotationController,
) : LifecycleObserver {

    // Keys the annotation ids of the points shown by this observer.
    private val lineEditUuid = UUID.randomUUID()
    private val disposables = CompositeDisposable()
    /**
     * The first value is the index of the selected point or null; the second holds the points in
     * line order.
     */
    val pointsSubject = BehaviorRelay.create<Pair<Int?, List<GeoPoint2dDegrees>>>()
    private val annotationsSubject = BehaviorRelay.createDefault(listOf<MapAnnotation2>())

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // startWith uses the annotations stored by the previous run, read once when start is
        // called, so the first emission matches what was last produced before the pause.
        val annotationStream = pointsSubject
            .map{ buildPointAnnotations(it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .compose(mapAnnotationController.coordinateProjector)
            .doOnNext(annotationsSubject)
            .startWith(annotationsSubject.getValue())
            .compose(mapAnnotationController.diffOperator("line edit"))

        disposables.add(
            annotationStream
            .subscribe(
                mapAnnotationController.operationFlow,
                Consumer<Throwable> { MapLineEditPointsObserver.logError(it) }
            )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // Resets the stored annotations, so a new lifecycle begins with none.
        annotationsSubject.accept(emptyList())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear keeps the container usable for the subscription added on the next resume.
        disposables.clear()
    }

    /**
     * Ids are keyed by (lineEditUuid, index), so the point at a given index keeps its id across
     * emissions, and the selection uses index -1, which no point index can take. Example: three
     * points with selection 1 give four annotations: point 0, point 1, the selected marker at
     * point 1, then point 2. A null or out-of-range selection adds no marker.
     */
    private fun buildPointAnnotations(pair: Pair<Int?, List<GeoPoint2dDegrees>>): List<MapAnnotation2> {
        val (selection, points) = pair
        return points.mapIndexed { index, coordinate ->
            val regularPointAnnotation = MapAnnotation2(
                point = coordinate,
                isAxisAligned = true,
                annotationId = mapAnnotationIdGenerator.getId(lineEditUuid, index) ?: mapAnnotationIdGenerator.getOrAssignId(lineEditUuid, index),
                symbolName = toSymbol(LinePosition.positionFor(index, points.size)).symbolName,
                annotationType = MapAnnotationType.WAYPOINT,
                depth = 2
            )
            // The selected point gets an extra annotation that shares one fixed id.
            val selectionPointAnnotation =
                if (index == selection) {
                    val id = mapAnnotationIdGenerator.getId(lineEditUuid, -1) ?: mapAnnotationIdGenerator.getOrAssignId(lineEditUuid, -1)
                    MapAnnotation2(
                        point = coordinate,
                        isAxisAligned = true,
                        annotationId = id,
                        symbolName = MapAnnotationAtlasSymbol.LINE_NODE_SELECTED.symbolName,
                        annotationType = MapAnnotationType.WAYPOINT,
                    )
                } else {
                    null
                }
            // The regular annotation comes before the selection marker at the same coordinate.
            listOfNotNull(regularPointAnnotation, selectionPointAnnotation)
        }.flatten()
    }

    companion object {
        /**
         * Logs stream errors through Timber; after an error the subscription stays ended until the
         * next resume.
         */
        private fun logError(it: Throwable) {
            timber.log.Timber.e(it)
        }
    }
}
