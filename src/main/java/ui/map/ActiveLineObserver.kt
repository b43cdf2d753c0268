/*
 * Keeps four map line layers and their waypoint annotations in step with the active-line store
 * while the lifecycle owner is resumed. On resume, observeLines subscribes once for each line-type
 * group to the store's state. It builds line models, sorted line info and waypoint annotations on
 * the io scheduler, then splits that one mapped stream into line-data, line-info and
 * annotation-diff branches. Line operations go to the group's own line controller, and annotation
 * changes go to the shared annotation controller. On pause every subscription is disposed, so the
 * next resume starts fresh ones.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.map.MapAnnotation2
import app.map.MapAnnotationChange
import app.map.AnnotationIdRegistry
import app.map.LineWithId
import app.map.MapLineInfo

import app.map2.ActiveLineMapStore
import app.map2.LineModelMapper

import app.geo.GarminPoint

import app.sync.model.toCoordinate
import app.sync.model.toGeoCoordinateSystem

import units.Duration as Seconds

import com.garmin.explore.activeline.database.ActiveLine.Type
import com.garmin.explore.assets.Symbol
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapAnnotationType
import com.garmin.mapengine.MapLineController

import display.assets.WaypointNames

import geo3.toGeoPoint2dDegrees

import geomath.SegmentedLine

import java.util.UUID

import ui.details.point.LinePointModel

class ActiveLineObserver(
    private val mapActiveTrackController: MapLineController,
    private val mapActiveRouteController: MapLineController,
    private val mapCurrentRecordingController: MapLineController,
    private val mapActiveNavigationController: MapLineController,
    private val mapAnnotationController: MapAnnotationController,
    private val activeLineObservables: ActiveLineMapStore,
    private val annotationIdGenerator: AnnotationIdRegistry,
    private val lineFactory: LineModelMapper
) : LifecycleObserver {
    /**
     * Holds the four subscriptions made in start; clear in stop disposes them but leaves the
     * container usable for the next resume, which dispose would not.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Lets line and annotation changes travel through one merged stream and be told apart again in
     * the subscriber.
     */
    private sealed class Operation {
        data class Line(val operation: MapLineController.LineOperation) : Operation()

        data class Annotation(val operation: MapAnnotationChange) : Operation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        disposables.add(observeLines(listOf(Type.Track), mapActiveTrackController))
        disposables.add(observeLines(listOf(Type.Route), mapActiveRouteController))
        // Several navigation types share one controller, so all of their lines land on the same
        // layer.
        disposables.add(observeLines(Type.getNavigationTypes(), mapActiveNavigationController))
        disposables.add(observeLines(listOf(Type.CurrentRecording), mapCurrentRecordingController))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }

    /**
     * Returns the single subscription for one group; an error is logged and ends that group's
     * stream with no retry until the next resume.
     */
    private fun observeLines(types: List<Type>, controller: MapLineController): io.reactivex.disposables.Disposable {
        // publish shares one upstream subscription among the three branches; the info and
        // annotation branches start with an empty list, so their transforms have a baseline before
        // the first real state.
        return activeLineObservables.state(types)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map { result ->
                ActiveLineData(
                    lineInfo = result.info.values.sortedBy { it.lineId },
                    linePoints = result.lines.map { (lineId, lineData) ->
                        val model = lineFactory.toLibraryLine(lineData, lineId)
                        // The threshold is scaled by 60 into Seconds, and a value of -1 leaves the
                        // line untrimmed.
                        val maxAge = result.visibilityThreshold
                        // Only non-empty lines in a group containing CurrentRecording are trimmed;
                        // a threshold of 5 passes Seconds(300.0) to getVisiblePositions, and the
                        // returned segments are flattened into one line.
                        if (model.segmentedLine.positions.isNotEmpty() && maxAge != -1 && types.contains(Type.CurrentRecording)) {
                            model.copy(
                                segmentedLine = SegmentedLine.create(
                                    positions = model.segmentedLine.getVisiblePositions(
                                        Seconds(maxAge.toDouble() * 60.0)
                                    ).flatten()
                                )
                            )
                        } else {
                            model
                        }
                    },
                    lineAnnotations = result.lines
                        .filter { result.types[it.key]?.isNavigation == true }
                        .mapNotNull { (lineId, lineData) ->
                            val points = LinePointModel.fromNamedLineData(lineId, lineData, "")
                                .map { if (it.isShapingPoint || it.symbol == null) null else it }
                            // Each navigation line gets its start pin after its waypoints, or none
                            // when the line has no positions.
                            val startAnnotation = listOfNotNull(createStartAnnotation(lineData, lineId))
                            // Shaping and symbol-less points become null rather than being
                            // dropped, so indices and lastIndex still match the line's full point
                            // list.
                            points
                                .mapIndexed { index, model ->
                                    // The last point of the line gets no waypoint annotation
                                    if (model?.symbol == null || index == points.lastIndex) {
                                        // The final point is skipped even when it has a symbol.
                                        null
                                    } else {
                                        // The id is looked up first and assigned only when absent,
                                        // so repeated emissions reuse the id registered for this
                                        // line and point index.
                                        MapAnnotation2(
                                            point = model.point.toGeoPoint2dDegrees(),
                                            isAxisAligned = true,
                                            depth = 2,
                                            symbolName = WaypointNames.nameFor(model.symbol),
                                            annotationType = MapAnnotationType.WAYPOINT,
                                            annotationId = annotationIdGenerator.getId(lineId, model.linePointIndex)
                                                ?: annotationIdGenerator.getOrAssignId(lineId, model.linePointIndex)
                                        )
                                    }
                                }
                                .filterNotNull() + startAnnotation
                        }
                        .flatten()
                )
            }.publish { activeLines ->
                io.reactivex.Observable.merge(
                    activeLines.map { it.linePoints }
                        .map { MapLineController.LineOperation.LineDataUpdate(it) }
                        .map { Operation.Line(it) },
                    activeLines.map { it.lineInfo }
                        .startWithArray(emptyList())
                        .compose(controller.createLineInfoTransform("line edit"))
                        .map { Operation.Line(it) },
                    activeLines.map { it.lineAnnotations }
                        .compose(mapAnnotationController.coordinateProjector)
                        .startWithArray(emptyList())
                        .compose(mapAnnotationController.diffOperator("annotations"))
                        .map { Operation.Annotation(it) }
                )
            }
            .subscribe({
                // Routes each merged operation to its sink: line operations to this group's
                // controller, annotation changes to the shared annotation controller.
                when (val operation = it) {
                    is Operation.Line -> controller.operationSink.accept(operation.operation)
                    is Operation.Annotation -> mapAnnotationController.operationFlow.accept(operation.operation)
                }
            }, {
                // After this the subscription is terminated and no further updates are applied for
                // this group.
                timber.log.Timber.e(it)
            })
    }

    /**
     * Uses the first plain position, falling back to the first named-point position, and returns
     * null when both are absent; the id is keyed by the line UUID alone, apart from per-point
     * waypoint ids.
     */
    private fun createStartAnnotation(lineData: LibraryLineDataProto.LineData, lineUuid: UUID): MapAnnotation2? {
        return (lineData.pointsPart.positionsList.firstOrNull()
            ?: lineData.pointsPart.namedPointPositionsList?.firstOrNull())
            ?.let {
                // Converts with the line's own coordinate system, whereas waypoint points go
                // through toGeoPoint2dDegrees.
                it.toCoordinate(lineData.pointsPart.coordinateSystem.toGeoCoordinateSystem()).let { point ->
                    MapAnnotation2(
                        point = point,
                        isAxisAligned = true,
                        depth = 2,
                        symbolName = WaypointNames.nameFor(Symbol.BLUE_PIN),
                        annotationType = MapAnnotationType.WAYPOINT,
                        annotationId = annotationIdGenerator.getId(lineUuid)
                            ?: annotationIdGenerator.getOrAssignId(lineUuid)
                    )
                }
            }
    }

    /**
     * One mapped snapshot of a state emission, which the three merged branches each read a part
     * of.
     */
    private data class ActiveLineData(
        val lineInfo: List<MapLineInfo>,
        val linePoints: List<LineWithId>,
        val lineAnnotations: List<MapAnnotation2>
    )

}
