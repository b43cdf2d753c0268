package ui.lineedit

import android.annotation.SuppressLint
import android.os.Build
import android.os.ParcelUuid
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.garmin.explore.assets.Symbol
import com.garmin.fit.CoursePoint
import com.garmin.mapengine.FeatureType
import com.garmin.mapengine.MapEngine
import com.garmin.sync.RoutingMode
import com.jakewharton.rxrelay2.PublishRelay
import app.binding.MapScreenBinding2 as LineEditBinding
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.rx2.asFlow
import mapediting.EditorState
import app.courseedit.LineEditEffect
import app.courseedit.PersistentState
import mapediting.findNearestOtherWaypoint
import mapediting.findSegmentHit
import mapediting.findWaypointAt
import mapediting.findWaypointNear
import mapediting.isAddingAllowed
import mapediting.pickWaypoint
import mapediting.pickWaypointInfo
import mapediting.touchArea
import mapgeometry.MapProjection
import geo3.PixelPoint
import mapgeometry.ProjectablePoint
import geo.ScreenPoint
import mapgeometry.asProjectablePoint
import geo3.containsPoint
import geo3.isValid
import mapgeometry.originPoint
import geo3.panBy
import app.sync.convert.toCoordinateSystem
import geo.toParcelableLength
import geo.toParcelablePoint
import mapgeometry.toProjectablePoint
import mapgeometry.zoomScale
import mapgeometry.zoomedAround
import optional.Optional
import optional.toNullable
import app.sync.model.toOptional
import relay.StateRelay
import com.garmin.nativemapengine.ElevationLookup
import viewevents.clicks
import waypointindex.MapPickWaypointIndex
import waypointpick.projectableLocation
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Turns user gestures on the line edit map into edit operations and UI effects.
 */
@SuppressLint("ClickableViewAccessibility")
class LineEditGestureController(
    private val views: LineEditBinding,
    private val snapRadius: Int,
    private val mapPickWaypointIndex: MapPickWaypointIndex,
    private val mapEngine: MapEngine,
    private val lineEditUuid: UUID,
    private val elevationLookup: ElevationLookup
) {
    /**
     * These are the inputs folded by `operations`. Projection and state updates refresh the model,
     * and gesture operations produce effects.
     */
    sealed class Operation {
        data class UpdatePersistentState(val newState: LineEditState) : Operation()
        data class UpdateProjection(val newProjection: Optional<MapProjection>) : Operation()

        sealed class MapInteractionOperation : Operation() {
            data class SingleTapUp(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class LongTap(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class OnScrollStart(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class OnScroll(
                val p0: MotionEvent,
                val p1: MotionEvent,
                val dx: Float,
                val dy: Float
            ) : MapInteractionOperation()

            data class OnScrollEnd(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class OnScale(val detector: ScaleGestureDetector) : MapInteractionOperation()
            object Cancel : MapInteractionOperation()
            object DoubleTap : MapInteractionOperation()
            object Reset : MapInteractionOperation()
        }
    }

    val stateSubject: StateRelay<LineEditState> = StateRelay.create()
    val projectionSubject: StateRelay<Optional<MapProjection>> = StateRelay.create()

    /**
     * This is internal so GestureHandler can push gestures into it.
     */
    internal val interactionRelay: PublishRelay<Operation.MapInteractionOperation> = PublishRelay.create()
    /**
     * Every input is folded through one scan, so operations run strictly one at a time against the
     * latest PersistentState. Each step emits the effects list of the state it produced. Button
     * clicks reuse gesture operations: delete maps to DoubleTap and the place pin maps to Reset.
     */
    val operations: Flow<LineEditEffect> by lazy {
        merge(
            stateSubject.asFlow().map { Operation.UpdatePersistentState(it) },
            projectionSubject.asFlow().map { Operation.UpdateProjection(it) },
            interactionRelay.hide().asFlow(),
            views.deletePointButton.clicks().asFlow().map { Operation.MapInteractionOperation.DoubleTap },
            views.selectedPlacePointPin.clicks().asFlow().map { Operation.MapInteractionOperation.Reset }
        ).scan(PersistentState(EditorState())) { persistentState, operation ->
            applyOperation(persistentState, operation)
        }.flatMapConcat {
            // flatMapConcat keeps each state's effects in list order and finishes them before the
            // next operation's effects.
            it.effects.asFlow()
        }.onStart {
            // The listener is attached only when collection starts. The relay is a PublishRelay,
            // so gestures accepted while nothing collects are dropped. onStart also runs before
            // the upstream, so this Reset precedes every folded effect.
            views.touchSurface.setOnTouchListener(gestureHandler)
            emit(LineEditEffect.Reset)
        }.onCompletion {
            // Detaching the listener stops gestures from reaching a relay that no longer has a
            // collector.
            views.touchSurface.setOnTouchListener(null)
            emit(LineEditEffect.Reset)
        }
    }

    /**
     * Returns the layer of the nearest other waypoint within snapRadius plus one, or null when
     * none is close. A nearest layer of 2 gives 3.
     */
    private fun findPointIndex(
        projection: MapProjection,
        namedPoints: List<LineEditPoint>,
        selected: Int?,
        motionEvent: MotionEvent
    ): Int? {
        return findNearestOtherWaypoint(
            namedPoints,
            motionEvent,
            projection,
            snapRadius,
            selected
        )?.let { (point, _) -> point.layer + 1 }
    }

    private fun applyOperation(persistentState: PersistentState, operation: Operation): PersistentState {
        return when (operation) {
            is Operation.UpdatePersistentState -> {
                // A state without operationState keeps the current waypoints but empties the
                // segments. Selection and highlight are left untouched.
                persistentState.copy(
                    persistentState.state.copy(
                        lineEdit = persistentState.state.lineEdit.copy(
                            waypoints = operation.newState.operationState?.points
                                ?: persistentState.state.lineEdit.waypoints,
                            coordinateSystem = operation.newState.coordinateSystem,
                            segments = operation.newState.operationState?.segments ?: emptyList(),
                            routingMode = operation.newState.routingMode,
                            isRoadSnappingEnabled = operation.newState.isRoadSnappingEnabled
                        )
                    ),
                    emptyList()
                )
            }
            is Operation.UpdateProjection -> {
                val oldProjection = persistentState.state.projection.toNullable()
                val newProjection = operation.newProjection.toNullable()
                // Only a projection that differs from the stored one replaces it and clears the
                // effects.
                if (oldProjection != newProjection) {
                    persistentState.copy(
                        persistentState.state.copy(projection = operation.newProjection),
                        emptyList()
                    )
                } else {
                    persistentState
                }
            }
            is Operation.MapInteractionOperation -> applyGesture(persistentState, operation)
        }
    }

    private fun applyGesture(
        persistentState: PersistentState,
        operation: Operation.MapInteractionOperation
    ): PersistentState {
        // Without a projection no hit test is possible, so every gesture is ignored until one
        // arrives.
        val currentProjection = persistentState.state.projection.toNullable()
            ?: return persistentState
        val isRoadSnapping = persistentState.state.lineEdit.isRoadSnappingEnabled
        val appendMode = persistentState.state.lineEdit.routingMode
        val segmentRoutingMode = persistentState.state.lineEdit.coordinateSystem
        val waypoints = persistentState.state.lineEdit.waypoints
        val segments = persistentState.state.lineEdit.segments
        val selectedWaypointIndex = persistentState.state.lineEdit.selectedWaypointIndex
        val highlightedLocation = persistentState.state.lineEdit.highlightedLocation
        val basePoint = persistentState.state.lineEdit.originalEditedPoint
        // Calculated routing is what permits planned waypoints to be picked when a point is added.
        val isAppendMode = appendMode == RoutingMode.Calculated
        // Road snapping applies when a segment next to the selected point is calculated.
        val ignorePreviewAnchor = if (selectedWaypointIndex != null) {
            // The first point only has a following segment. When no segments exist yet, the append
            // routing mode decides instead.
            if (selectedWaypointIndex == 0) {
                val firstSegment = segments.firstOrNull()
                if (firstSegment != null) {
                    firstSegment.routingMode == RoutingMode.Calculated
                } else {
                    appendMode == RoutingMode.Calculated
                }
            } else {
                // Point i touches segments i-1 and i. getOrNull returns null past either end, so
                // the last point checks only the segment before it.
                val segmentBefore = segments.getOrNull(selectedWaypointIndex - 1)
                val segmentAfter = segments.getOrNull(selectedWaypointIndex)
                segmentBefore?.routingMode == RoutingMode.Calculated || segmentAfter?.routingMode == RoutingMode.Calculated
            }
        } else {
            false
        }

        StringBuilder().append("Process  operations: ").append(operation)
        return when (operation) {
            is Operation.MapInteractionOperation.DoubleTap -> {
                // The delete button's bottom centre is used as the map position of the point. For
                // a button at x=100 with width 40, the check is made at x=120.
                val deleteButtonEffect: LineEditEffect? = if (views.deletePointButton.visibility == View.VISIBLE) {
                    val x = views.deletePointButton.x + views.deletePointButton.width / 2
                    val y = views.deletePointButton.y + views.deletePointButton.height

                    val currentPoint = ScreenPoint(x, y)
                    waypoints.findWaypointNear(
                        currentPoint,
                        currentProjection,
                        snapRadius
                    )?.let { (deletedPoint, pointIndex) ->
                        val assignedPreviousRouting = segments.getOrNull(pointIndex - 1)?.routingMode
                            ?: persistentState.state.lineEdit.routingMode
                        val assignedNextRouting =
                            segments.getOrNull(pointIndex)?.routingMode
                                ?: persistentState.state.lineEdit.routingMode
                        LineEditEffect.ApplyOperation(
                            DeletePoint(
                                selectedWaypointIndex,
                                pointIndex,
                                deletedPoint,
                                assignedPreviousRouting,
                                assignedNextRouting
                            )
                        )
                    }
                } else {
                    null
                }

                // HideDeleteButton is always emitted, even when no point lies near the button.
                persistentState.copy(
                    effects = listOfNotNull(
                        deleteButtonEffect,
                        LineEditEffect.HideDeleteButton
                    )
                )
            }
            is Operation.MapInteractionOperation.SingleTapUp -> {
                val effects = arrayListOf<LineEditEffect>(
                    LineEditEffect.HideDeleteButton,
                    LineEditEffect.HideDragPreview,
                    LineEditEffect.HidePlacePin
                )
                val waypointHit = waypoints.findWaypointAt(
                    operation.motionEvent,
                    currentProjection,
                    snapRadius
                )
                when {
                    // Road snapping must be on for a tapped waypoint to show its delete button.
                    // Without it, the tap only hides the overlays.
                    waypointHit != null && isRoadSnapping -> {
                        val (lineEditPoint) = waypointHit
                        effects.remove(LineEditEffect.HideDeleteButton)
                        val projectablePoint =
                            lineEditPoint.location.asProjectablePoint()
                        effects.add(LineEditEffect.ShowDeleteButton(projectablePoint))
                        persistentState.copy(effects = effects)
                    }
                    // A tap on empty map appends a point only when isAddingAllowed permits it.
                    // Calculated routing also allows planned waypoints to be picked.
                    waypointHit == null && isAddingAllowed(waypoints) -> {
                        val waypointInfo = pickWaypointInfo(
                            operation.motionEvent,
                            mapPickWaypointIndex,
                            currentProjection,
                            mapEngine,
                            snapRadius,
                            isPlannedWaypointAllowed = isAppendMode
                        )
                        // New points always go at the end, whatever is currently selected.
                        val index = waypoints.size
                        val addEffect = LineEditEffect.ApplyOperation(
                            AddPoint(
                                selectedWaypointIndex,
                                index,
                                LineEditPoint(
                                    uuid = ParcelUuid(lineEditUuid),
                                    name = waypointInfo.name,
                                    description = waypointInfo.name,
                                    location = waypointInfo.location.toParcelablePoint(),
                                    symbol = waypointInfo.symbol,
                                    altitude = elevationLookup.lookup(waypointInfo.location)?.let {
                                        // A missing elevation leaves altitude null.
                                        it.height.toParcelableLength()
                                    },
                                    coursePoint = waypointInfo.coursePoint
                                ),
                                appendMode,
                                appendMode
                            )
                        )
                        effects.add(addEffect)
                        persistentState.copy(effects = effects)
                    }
                    else -> {
                        persistentState.copy(effects = effects)
                    }
                }
            }
            is Operation.MapInteractionOperation.LongTap -> applyLongTap(
                persistentState = persistentState,
                operation = operation,
                waypoints = waypoints,
                segments = segments,
                segmentRoutingMode = segmentRoutingMode,
                appendMode = appendMode,
                projection = currentProjection,
                isRoadSnapping = isRoadSnapping
            )

            is Operation.MapInteractionOperation.OnScrollStart -> applyScrollStart(
                persistentState = persistentState,
                operation = operation,
                waypoints = waypoints,
                segmentRoutingMode = segmentRoutingMode,
                projection = currentProjection,
                selectedWaypointIndex = selectedWaypointIndex
            )
            is Operation.MapInteractionOperation.OnScroll -> {
                applyScroll(
                    persistentState = persistentState,
                    operation = operation,
                    waypoints = waypoints,
                    segmentRoutingMode = segmentRoutingMode,
                    appendMode = appendMode,
                    projection = currentProjection,
                    selectedWaypointIndex = selectedWaypointIndex,
                    highlightedLocation = highlightedLocation,
                    basePoint = basePoint,
                    ignorePreviewAnchor = ignorePreviewAnchor
                )
            }
            is Operation.MapInteractionOperation.OnScrollEnd -> {
                val effects = arrayListOf<LineEditEffect>(
                    LineEditEffect.HideDragPreview
                )
                // Haptic feedback is requested only on API 28 (P) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    effects.add(LineEditEffect.PerformHapticFeedback)
                }
                val pointIndex = findPointIndex(
                    namedPoints = waypoints,
                    projection = currentProjection,
                    selected = selectedWaypointIndex,
                    motionEvent = operation.motionEvent
                )

                // A null movedPoint makes this a final EditPoint at the drop position. Without a
                // selection it yields null, and only EndDrag is emitted.
                effects.addAll(listOfNotNull(
                    buildEditOperation(
                        editPoint = null,
                        originalEditedPoint = basePoint,
                        namedPoints = waypoints,
                        selected = selectedWaypointIndex,
                        projection = currentProjection,
                        coordinateSystem = segmentRoutingMode,
                        routingMode = appendMode,
                        motionEvent = operation.motionEvent,
                        movedPoint = null,
                        layer = pointIndex,
                        isRoadSnappingEnabled = ignorePreviewAnchor
                    ),
                    LineEditEffect.EndDrag
                ))

                // The selection and highlight are cleared, so the next drag must start from a new
                // long tap.
                persistentState.copy(
                    persistentState.state.copy(
                        lineEdit = persistentState.state.lineEdit.copy(
                            selectedWaypointIndex = null,
                            highlightedLocation = null
                        )
                    ),
                    effects
                )
            }
            is Operation.MapInteractionOperation.OnScale -> {
                val effects = arrayListOf<LineEditEffect>(
                    LineEditEffect.HideDragPreview,
                    LineEditEffect.HideDeleteButton,
                    LineEditEffect.HidePlacePin
                )
                // The focus is truncated to whole pixels. Zooming about it keeps the map point
                // under the fingers in place. For example, scale 2 with scaleFactor 1.1 gives 2.2.
                val focusX = operation.detector.focusX.toInt()
                val focusY = operation.detector.focusY.toInt()
                val anchor = currentProjection.pixelToMapPoint(PixelPoint(focusX, focusY))
                val newProjection =
                    currentProjection.zoomedAround(
                        currentProjection.zoomScale * operation.detector.scaleFactor,
                        anchor
                    ).toOptional()
                StringBuilder().append("New projection: ").append(newProjection)
                effects.add(LineEditEffect.ProjectionChanged(newProjection))
                persistentState.copy(persistentState.state.copy(projection = newProjection), effects)
            }
            Operation.MapInteractionOperation.Cancel -> {
                // Cancel only acts while a drag or selection is active. Otherwise the state is
                // returned unchanged.
                if (persistentState.state.lineEdit.highlightedLocation != null || persistentState.state.lineEdit
                        .selectedWaypointIndex != null
                ) {
                    val effects = listOf(
                        LineEditEffect.HideDragPreview,
                        LineEditEffect.EndDrag
                    )
                    persistentState.copy(
                        persistentState.state.copy(
                            lineEdit = persistentState.state.lineEdit.copy(
                                selectedWaypointIndex = null,
                                highlightedLocation = null
                            )
                        ),
                        effects
                    )
                } else {
                    persistentState
                }
            }
            // Confirms the place pin by adding a point at the pin's bottom-centre tip, using a
            // synthesized ACTION_DOWN event at that position.
            Operation.MapInteractionOperation.Reset -> {
                val effects =
                    listOfNotNull(
                        if (views.selectedPlacePointPin.visibility == View.VISIBLE) {
                            val x = views.selectedPlacePointPin.x + views.selectedPlacePointPin.width / 2
                            val y = views.selectedPlacePointPin.y + views.selectedPlacePointPin.height
                            val dummyMotionEvent = MotionEvent.obtain(0, 0, 0, x, y, 0)
                            val waypointInfo = pickWaypointInfo(
                                dummyMotionEvent,
                                mapPickWaypointIndex,
                                currentProjection,
                                mapEngine,
                                snapRadius,
                                isPlannedWaypointAllowed = isAppendMode
                            )
                            // Like a tap add, the point is appended at the end of the list.
                            val index = waypoints.size
                            LineEditEffect.ApplyOperation(
                                AddPoint(
                                    selectedWaypointIndex,
                                    index,
                                    LineEditPoint(
                                        uuid = ParcelUuid(lineEditUuid),
                                        name = waypointInfo.name,
                                        description = waypointInfo.name,
                                        location = waypointInfo.location.toParcelablePoint(),
                                        symbol = waypointInfo.symbol,
                                        altitude = elevationLookup.lookup(waypointInfo.location)?.let {
                                            it.height.toParcelableLength()
                                        },
                                        coursePoint = waypointInfo.coursePoint
                                    ),
                                    appendMode,
                                    appendMode
                                )
                            )
                        } else {
                            null
                        },
                        LineEditEffect.HideDeleteButton,
                        LineEditEffect.HidePlacePin
                    )
                persistentState.copy(effects = effects)
            }
        }
    }

    /**
     * A waypoint hit takes priority over a segment hit. A hit waypoint is selected. A segment hit
     * inserts a new point and selects it. A miss clears the selection.
     */
    private fun applyLongTap(
        persistentState: PersistentState,
        operation: Operation.MapInteractionOperation.LongTap,
        waypoints: List<LineEditPoint>,
        segments: List<CourseSegment>,
        segmentRoutingMode: GeoCoordinateSystem,
        appendMode: RoutingMode,
        projection: MapProjection,
        isRoadSnapping: Boolean
    ): PersistentState {
        val effects = arrayListOf<LineEditEffect>(
            LineEditEffect.HideDeleteButton,
            LineEditEffect.HideDragPreview,
            LineEditEffect.HidePlacePin
        )
        val waypointHit = waypoints.findWaypointAt(
            operation.motionEvent,
            projection,
            snapRadius
        )
        // Segments with null points never match, and route points that cannot be converted to the
        // segment coordinate system are skipped.
        val segmentHit = segments.indexOfFirst {
            it.points?.let { route ->
                findSegmentHit(
                    route.mapNotNull { point ->
                        point.asProjectablePoint().toCoordinateSystem(segmentRoutingMode)
                    },
                    operation.motionEvent,
                    projection,
                    snapRadius
                )
            } != null
        }
        val newSelection: Int? = if (waypointHit != null) {
            val selected = waypointHit.second
            if (isRoadSnapping) {
                effects.add(LineEditEffect.PointLongPressed)
            }
            effects.add(LineEditEffect.ApplyOperation(SelectPoint(null, selected)))
            selected
        } else if (segmentHit != -1) {
            // This omits isPlannedWaypointAllowed, unlike tap and place-pin adds, so the pick uses
            // that parameter's default.
            val waypointInfo = pickWaypointInfo(
                operation.motionEvent,
                mapPickWaypointIndex,
                projection,
                mapEngine,
                snapRadius
            )
            // Segment k lies between waypoints k and k+1, so the new point goes in at k+1. For
            // example, a hit on segment 2 inserts at index 3.
            val pointIndex = segmentHit + 1
            effects.add(
                LineEditEffect.ApplyOperation(
                    AddPoint(
                        null,
                        pointIndex,
                        LineEditPoint(
                            uuid = ParcelUuid(lineEditUuid),
                            name = waypointInfo.name,
                            description = waypointInfo.name,
                            location = waypointInfo.location.toParcelablePoint(),
                            symbol = waypointInfo.symbol,
                            altitude = elevationLookup.lookup(waypointInfo.location)?.let {
                                it.height.toParcelableLength()
                            },
                            coursePoint = waypointInfo.coursePoint
                        ),
                        appendMode,
                        appendMode
                    )
                )
            )
            effects.add(
                LineEditEffect.ApplyOperation(
                    SelectPoint(
                        pointIndex,
                        pointIndex
                    )
                )
            )
            pointIndex
        } else {
            null
        }
        return persistentState.copy(
            persistentState.state.copy(
                lineEdit = persistentState.state.lineEdit.copy(
                    selectedWaypointIndex = newSelection
                )
            ),
            effects
        )
    }

    /**
     * A drag starts only when the scroll begins within the touch area around the selected
     * waypoint. The original point and the highlighted location are then recorded for the drag and
     * its undo.
     */
    private fun applyScrollStart(
        persistentState: PersistentState,
        operation: Operation.MapInteractionOperation.OnScrollStart,
        waypoints: List<LineEditPoint>,
        segmentRoutingMode: GeoCoordinateSystem,
        projection: MapProjection,
        selectedWaypointIndex: Int?
    ): PersistentState {
        val effects = arrayListOf<LineEditEffect>(
            LineEditEffect.HideDeleteButton,
            LineEditEffect.HideDragPreview,
            LineEditEffect.HidePlacePin
        )
        return selectedWaypointIndex
            ?.let { index ->
                val touchPoint = touchArea(
                    operation.motionEvent,
                    projection,
                    snapRadius
                )
                // This requires the selection to be a valid index into waypoints. A point that
                // fails conversion falls back to originPoint().
                val projectablePoint = waypoints[index].location.asProjectablePoint()
                    .toCoordinateSystem(segmentRoutingMode)
                    ?: originPoint()
                if (touchPoint.containsPoint(projectablePoint)) {
                    persistentState.copy(
                        persistentState.state.copy(
                            lineEdit = persistentState.state.lineEdit.copy(
                                selectedWaypointIndex = index,
                                originalEditedPoint = waypoints[index],
                                highlightedLocation = projectablePoint.toParcelablePoint()
                            )
                        ),
                        effects
                    )
                } else {
                    persistentState.copy(effects = effects)
                }
            }
            ?: persistentState

    }

    /**
     * With a selected waypoint, the scroll drags it and emits a preview edit. Without one, it pans
     * the map by the scroll distance, rounded, so dx=3.6 pans 4 pixels. p1 is the current event.
     */
    private fun applyScroll(
        persistentState: PersistentState,
        operation: Operation.MapInteractionOperation.OnScroll,
        waypoints: List<LineEditPoint>,
        segmentRoutingMode: GeoCoordinateSystem,
        appendMode: RoutingMode,
        projection: MapProjection,
        selectedWaypointIndex: Int?,
        highlightedLocation: ParcelableGeoPoint2d?,
        basePoint: LineEditPoint?,
        ignorePreviewAnchor: Boolean
    ): PersistentState {
        val effects = arrayListOf<LineEditEffect>(
            LineEditEffect.HideDeleteButton,
            LineEditEffect.HideDragPreview,
            LineEditEffect.HidePlacePin
        )
        val motionEvent: MotionEvent = operation.p1
        return selectedWaypointIndex?.let { index ->
            effects.add(
                LineEditEffect.ShowDragPreview(
                    motionEvent.toScreenPoint()
                )
            )
            val waypointAtFingerTip = pickWaypoint(
                mapPickWaypointIndex,
                motionEvent,
                projection,
                snapRadius
            )

            val projectedPointUnderFinger = waypointAtFingerTip?.projectableLocation()
                ?.let { it.toCoordinateSystem(segmentRoutingMode) }
                ?.takeIf {
                    // Rejects a pick that sits exactly on the previous or next waypoint, so the
                    // dragged point cannot land on its neighbour's location.
                    val preNeighbor = waypoints.getOrNull(index - 1)?.location
                    val postNeighbor = waypoints.getOrNull(index + 1)?.location
                    it.toParcelablePoint() != preNeighbor && it.toParcelablePoint() != postNeighbor
                }

            val nearbyPoiPoint =
                if (projectedPointUnderFinger == null) {
                    // This uses the same fixed pick value 15 as buildEditOperation, so the preview
                    // and the final drop find the same feature.
                    mapEngine.pickFeatures(
                        motionEvent.toPixelPoint(),
                        15,
                        projection
                    ).features
                        .filter { it.featureType == FeatureType.Point }
                        .minByOrNull { it.distance }
                } else {
                    null
                }

            // Road snapping is only attempted when a calculated segment touches the selected point
            // and no waypoint or feature was picked.
            val stickyPoint = if (ignorePreviewAnchor && nearbyPoiPoint == null &&
                projectedPointUnderFinger == null
            ) {
                mapEngine.snapToRoad(projection.toMapPoint(motionEvent.toScreenPoint()))
                    ?.takeIf { it.isValid() }
            } else {
                null
            }

            val hoveredSegmentPoint =
                if (stickyPoint == null && nearbyPoiPoint == null &&
                    projectedPointUnderFinger == null
                ) {
                    findNearestOtherWaypoint(
                        waypoints,
                        motionEvent,
                        projection,
                        snapRadius,
                        index
                    )
                } else {
                    null
                }

            val screenPoint = projection.toMapPoint(motionEvent.toScreenPoint())
            // The priority order here matches buildEditOperation, so the preview shows where the
            // drop will land.
            val projectablePoint =
                projectedPointUnderFinger
                    ?: nearbyPoiPoint?.let {
                        it.worldPoint.toProjectablePoint()
                    } ?: stickyPoint ?: hoveredSegmentPoint?.let {
                        it.first.location.asProjectablePoint()
                    } ?: screenPoint
            val segmentEditEffect = buildEditOperation(
                editPoint = highlightedLocation,
                originalEditedPoint = basePoint,
                namedPoints = waypoints,
                selected = index,
                projection = projection,
                coordinateSystem = segmentRoutingMode,
                routingMode = appendMode,
                motionEvent = motionEvent,
                movedPoint = projectablePoint,
                layer = hoveredSegmentPoint?.first?.let { it.layer + 1 } ?: 0,
                isRoadSnappingEnabled = ignorePreviewAnchor
            )
            effects.addAll(listOfNotNull(segmentEditEffect))
            persistentState.copy(effects = effects)
        } ?: run {
            // panBy's return value is unused, so the panned copy itself becomes the new
            // projection.
            val newProjection = projection.copy().let {
                it.panBy(operation.dx.roundToInt(), operation.dy.roundToInt())
                it
            }.toOptional()
            effects.add(LineEditEffect.ProjectionChanged(newProjection))
            persistentState.copy(persistentState.state.copy(projection = newProjection), effects)
        }
    }

    /**
     * Initialized during construction, after the lazy `operations` is declared but before it can
     * run, because the lazy body reads this listener only when collected.
     */
    private val gestureHandler = GestureHandler(this, views.container.context)


    /**
     * Builds the edit for the selected waypoint, or null when nothing is selected. A non-null
     * movedPoint gives a MovePoint preview, and only when originalEditedPoint is known. A null
     * movedPoint gives a final EditPoint. Its location is taken from, in order: an earlier placed
     * waypoint, the nearest map point feature, a road snap, the nearest other waypoint, then the
     * raw finger pixel.
     */
    fun buildEditOperation(
        editPoint: ParcelableGeoPoint2d?,
        originalEditedPoint: LineEditPoint?,
        namedPoints: List<LineEditPoint>,
        selected: Int?,
        projection: MapProjection,
        coordinateSystem: GeoCoordinateSystem,
        routingMode: RoutingMode,
        motionEvent: MotionEvent,
        movedPoint: ProjectablePoint?,
        layer: Int?,
        isRoadSnappingEnabled: Boolean
    ): LineEditEffect? {
        if (selected == null) {
            return null
        }
        val isNewWaypoint = movedPoint == null
        val newLocation: ProjectablePoint
        val name: String?
        val symbol: Symbol?
        val shouldSnap: Boolean
        if (movedPoint != null) {
            newLocation = movedPoint
            name = null
            symbol = null
            shouldSnap = false
        } else if (editPoint == null) {
            val waypointInfo = pickWaypoint(
                mapPickWaypointIndex,
                motionEvent,
                projection,
                snapRadius
            )

            val waypointPlacedEarlier = waypointInfo
                ?.projectableLocation()
                ?.let { it.toCoordinateSystem(coordinateSystem) }
            // Map features are searched only when no earlier placed waypoint resolved, so a placed
            // waypoint always wins.
            val pickedParcelablePoint = if (waypointInfo != null && waypointPlacedEarlier != null) {
                null
            } else {
                mapEngine.pickFeatures(
                    motionEvent.toPixelPoint(),
                    15,
                    projection
                )
                    .features
                    .filter { it.featureType == FeatureType.Point }
                    .minByOrNull { it.distance }
            }
            val poiHit =
                if (isRoadSnappingEnabled && pickedParcelablePoint == null && (waypointPlacedEarlier == null || waypointInfo == null)) {
                    val mapPoint = projection.toMapPoint(motionEvent.toScreenPoint())
                    mapEngine.snapToRoad(mapPoint)?.takeIf { it.isValid() }
                } else {
                    null
                }

            val shapingPoint =
                if (pickedParcelablePoint == null && poiHit == null && (waypointPlacedEarlier == null || waypointInfo == null)) {
                    findNearestOtherWaypoint(
                        namedPoints,
                        motionEvent,
                        projection,
                        snapRadius,
                        selected
                    )
                } else {
                    null
                }
            // A placed waypoint or a named feature gives the point a name and symbol and forces a
            // GENERIC course point. A road snap or raw location keeps the original symbol, and
            // with a null name the original name is kept.
            if (waypointPlacedEarlier != null && waypointInfo != null) {
                newLocation = waypointPlacedEarlier
                name = waypointInfo.waypoint.name
                symbol = Symbol.fromValue(waypointInfo.waypoint.symbol)
                shouldSnap = true
            } else if (pickedParcelablePoint != null) {
                newLocation = pickedParcelablePoint.worldPoint.toProjectablePoint()
                name = pickedParcelablePoint.name
                symbol = Symbol.BLUE_PIN
                shouldSnap = true
            } else if (poiHit != null) {
                newLocation = poiHit
                name = null
                symbol = null
                shouldSnap = false
            } else if (shapingPoint != null) {
                newLocation = shapingPoint.first.location.asProjectablePoint()
                name = shapingPoint.first.description
                symbol = shapingPoint.first.symbol
                shouldSnap = false
            } else {
                newLocation = projection.pixelToMapPoint(
                    PixelPoint(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())
                )
                name = null
                symbol = null
                shouldSnap = false
            }
        } else {
            newLocation = editPoint.asProjectablePoint()
            name = null
            symbol = null
            shouldSnap = false
        }
        // Falls back to the current list entry, so selected must be a valid index into namedPoints
        // or this throws.
        val originalPointLet = originalEditedPoint
            ?: namedPoints[selected]
        val htmlDescription = name
            ?: originalPointLet.name

        // When the lookup returns null, the edited point ends up with no altitude rather than
        // keeping the old one.
        val altitude = elevationLookup.lookup(newLocation)
        val operation: EditOperation? = if (isNewWaypoint) {
            EditPoint(
                selected,
                originalPointLet,
                originalPointLet.copy(
                    name = htmlDescription,
                    description = name,
                    location = newLocation.toParcelablePoint(),
                    symbol = symbol
                        ?: originalPointLet.symbol,
                    altitude = altitude?.let { it.height.toParcelableLength() },
                    layer = layer ?: 0,
                    coursePoint =
                    adjustCoursePoint(
                        coursePoint = originalPointLet.coursePoint,
                        forceGeneric = shouldSnap
                    )
                ),
                routingMode
            )
        } else if (originalEditedPoint != null) {
            MovePoint(
                selected,
                originalEditedPoint,
                originalEditedPoint.copy(
                    location = newLocation.toParcelablePoint(),
                    altitude = altitude?.let { it.height.toParcelableLength() }
                ),
                routingMode
            )
        } else {
            null
        }
        return operation?.let { LineEditEffect.ApplyOperation(it) }
    }

    private fun MotionEvent.toScreenPoint(): ScreenPoint = ScreenPoint(x, y)
    private fun MotionEvent.toPixelPoint(): PixelPoint = PixelPoint(x.toInt(), y.toInt())

    /**
     * Snapping to a named place forces GENERIC. Otherwise INVALID becomes SHAPING and any other
     * value passes through, so SHAPING with forceGeneric=false stays SHAPING.
     */
    fun adjustCoursePoint(
        coursePoint: CoursePoint,
        forceGeneric: Boolean
    ): CoursePoint {
        return when {
            forceGeneric -> CoursePoint.GENERIC
            coursePoint == CoursePoint.INVALID -> CoursePoint.SHAPING
            else -> coursePoint
        }
    }
}
