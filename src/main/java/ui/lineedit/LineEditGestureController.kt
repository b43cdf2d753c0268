/*
 * Turns map gestures, projection and state updates, and two button clicks into one stream of line
 * edit effects. All inputs are merged into Operations and folded by scan through applyOperation
 * into a GestureControllerOutput. That output carries the persistent gesture state plus the
 * effects produced by that single step. The effects are then flattened out in order. applyGesture
 * dispatches each gesture against the current projection and line edit state, handing long tap,
 * scroll start and scroll to helpers. buildEditOperation turns a finished or ongoing drag into an
 * EditPoint or MovePoint. The touch listener is attached only while operations is being collected.
 */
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
import app.courseedit.GestureControllerOutput
import app.courseedit.LineEditEffect
import app.courseedit.PersistentState
import app.courseedit.findHitSegmentIndex
import app.courseedit.findNearestLineEditPoint
import app.courseedit.findNearestLineEditPointAt
import app.courseedit.findNearestWaypoint
import app.courseedit.hasRoomForPoint
import app.courseedit.resolveTapTarget
import app.courseedit.toScreenVector
import app.courseedit.touchBounds
import app.courseedit.distanceSquared
import app.map.ElevationService
import app.map2.EntityIndex
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxrelay2.BehaviorRelay
import geo.toParcelableLength
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.MapView
import geo3.MercatorPoint
import geo3.convertTo
import geo3.PixelOffset
import geo3.containsPoint
import geo3.getScale
import geo3.panBy
import geo3.rectCenter
import geo3.scaleAroundGeo
import geo3.toGeoPoint2dDegrees
import geo3.toParcelable
import library.toCoordinates
import optional.MaybeValue
import optional.toMaybeValue
import optional.toNullable
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Turns user gestures on the line edit map into edit operations and UI effects.
 */
@SuppressLint("ClickableViewAccessibility")
class LineEditGestureController(
    private val views: LineEditBinding,
    private val snapRadius: Int,
    private val mapPickWaypointIndex: EntityIndex,
    private val mapEngine: MapEngine,
    private val lineEditUuid: UUID,
    private val elevationLookup: ElevationService
) {
    /**
     * Inputs to the fold. The two Update cases only change stored state. Every
     * MapInteractionOperation goes through applyGesture.
     */
    sealed class Operation {
        data class UpdatePersistentState(val newState: LineEditState) : Operation()
        data class UpdateProjection(val newProjection: MaybeValue<MapView>) : Operation()

        /**
         * Most of these come from GestureHandler. DoubleTap is produced by the delete button click
         * and Reset by the place pin click, both mapped inside operations.
         */
        sealed class MapInteractionOperation : Operation() {
            data class SingleTapUp(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class LongTap(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class OnScrollStart(val motionEvent: MotionEvent) : MapInteractionOperation()
            /**
             * p1 is the current event used for positions, and dx and dy are the pan distances in
             * pixels.
             */
            data class OnScroll(
                val p0: MotionEvent,
                val p1: MotionEvent,
                val dx: Float,
                val dy: Float
            ) : MapInteractionOperation()

            data class OnScrollEnd(val motionEvent: MotionEvent) : MapInteractionOperation()
            data class OnScale(val detector: ScaleGestureDetector) : MapInteractionOperation()
            /**
             * Sent by GestureHandler when a long press is released.
             */
            object Cancel : MapInteractionOperation()
            object DoubleTap : MapInteractionOperation()
            object Reset : MapInteractionOperation()
        }
    }

    /**
     * Supplies outside line edit state. Being a BehaviorRelay, it replays its latest value to a
     * new collector of operations.
     */
    val stateSubject: BehaviorRelay<LineEditState> = BehaviorRelay.create()
    /**
     * Supplies the map view. An empty value makes applyGesture return the state unchanged for
     * every gesture.
     */
    val projectionSubject: BehaviorRelay<MaybeValue<MapView>> = BehaviorRelay.create()

    /**
     * Fed by GestureHandler. A PublishRelay keeps no value, so gestures sent while operations is
     * not collected are lost.
     */
    internal val interactionRelay: PublishRelay<Operation.MapInteractionOperation> = PublishRelay.create()
    /**
     * Built once lazily. Each new collection still restarts the fold from a fresh PersistentState,
     * because the flow is cold.
     */
    val operations: Flow<LineEditEffect> by lazy {
        merge(
            stateSubject.asFlow().map { Operation.UpdatePersistentState(it) },
            projectionSubject.asFlow().map { Operation.UpdateProjection(it) },
            interactionRelay.hide().asFlow(),
            views.deletePointButton.clicks().asFlow().map { Operation.MapInteractionOperation.DoubleTap },
            views.selectedPlacePointPin.clicks().asFlow().map { Operation.MapInteractionOperation.Reset }
        ).scan(GestureControllerOutput(PersistentState())) { persistentState, operation ->
            applyOperation(persistentState, operation)
        }.flatMapConcat {
            // Each step's effect list is emitted element by element, in order, before the next
            // step's effects. flatMapConcat keeps that ordering.
            it.operations.asFlow()
        }.onStart {
            // Attaching here ties touch handling to collection, and NavigateBack is emitted before
            // any effect from the fold.
            views.map.setOnTouchListener(gestureHandler)
            emit(LineEditEffect.NavigateBack)
        }.onCompletion {
            // When collection ends, the listener is removed, so no further gestures reach the
            // relay, and NavigateBack is emitted once more.
            views.map.setOnTouchListener(null)
            emit(LineEditEffect.NavigateBack)
        }
    }

    /**
     * Returns the layer, plus one, of the named point nearest the touch within snapRadius, passing
     * the selected index on to the search. For example, a hit point with layer 2 gives 3. The
     * result is null when no point is within range.
     */
    private fun findPointIndex(
        projection: MapView,
        namedPoints: List<LineEditPoint>,
        selected: Int?,
        motionEvent: MotionEvent
    ): Int? {
        return namedPoints.findNearestLineEditPoint(
                        motionEvent,
            projection,
            snapRadius,
            selected
        )?.let { (point, _) -> point.layer + 1 }
    }

    /**
     * Pure reducer, so all changes go through copies of the output. Its result both becomes the
     * next accumulator and supplies the effects emitted for this step.
     */
    private fun applyOperation(persistentState: GestureControllerOutput, operation: Operation): GestureControllerOutput {
        return when (operation) {
            is Operation.UpdatePersistentState -> {
                // Copies outside state into lineEditState. namedPoints keep their old value when
                // operationState is null, but courseSegments become empty. Editing is allowed only
                // when isAboveCorrectZoomLevel is false. Selection, edited point and projection
                // are kept.
                persistentState.copy(
                    persistentState.state.copy(
                        lineEditState = persistentState.state.lineEditState.copy(
                            namedPoints = operation.newState.operationState?.namedPoints
                                ?: persistentState.state.lineEditState.namedPoints,
                            coordinateSystem = operation.newState.mapCoordinateSystem,
                            courseSegments = operation.newState.operationState?.courseSegments ?: emptyList(),
                            routingMode = operation.newState.routingMode,
                            isNormalEditOperationAllowed = !operation.newState.isAboveCorrectZoomLevel
                        )
                    ),
                    emptyList()
                )
            }
            is Operation.UpdateProjection -> {
                // Both sides are unwrapped to nullable values, so two empty values compare equal
                // and the stored projection is kept.
                val oldProjection = persistentState.state.projection.toNullable()
                val newProjection = operation.newProjection.toNullable()
                // Only a projection that differs from the stored one replaces it. The effects are
                // cleared either way.
                if (oldProjection != newProjection) {
                    persistentState.copy(
                        persistentState.state.copy(projection = operation.newProjection),
                        emptyList()
                    )
                } else {
                    persistentState.copy(operations = emptyList())
                }
            }
            is Operation.MapInteractionOperation -> applyGesture(persistentState, operation)
        }
    }

    private fun applyGesture(
        persistentState: GestureControllerOutput,
        operation: Operation.MapInteractionOperation
    ): GestureControllerOutput {
        // Every gesture needs screen to geo conversion, so without a projection the gesture is
        // dropped.
        val currentProjection = persistentState.state.projection.toNullable()
            ?: return persistentState
        // Holds the isNormalEditOperationAllowed flag. It gates the delete pin on tap and
        // PointLongPressed on long tap.
        val isRoadSnapping = persistentState.state.lineEditState.isNormalEditOperationAllowed
        val appendMode = persistentState.state.lineEditState.routingMode
        val segmentRoutingMode = persistentState.state.lineEditState.coordinateSystem
        val waypoints = persistentState.state.lineEditState.namedPoints
        val segments = persistentState.state.lineEditState.courseSegments
        val selectedWaypointIndex = persistentState.state.lineEditState.selectedIndex
        val highlightedLocation = persistentState.state.lineEditState.editedPoint
        val basePoint = persistentState.state.lineEditState.originalEditedPoint
        // True when the state's routing mode is Calculated. It is passed to resolveTapTarget for
        // taps and Reset.
        val isAppendMode = appendMode == RoutingMode.Calculated
        // Road snapping applies when a segment next to the selected point is calculated.
        val ignorePreviewAnchor = if (selectedWaypointIndex != null) {
            // Point 0 has no segment before it, so only segments[0] counts. With no segments, the
            // state's routing mode decides.
            if (selectedWaypointIndex == 0) {
                val firstSegment = segments.firstOrNull()
                if (firstSegment != null) {
                    firstSegment.routingMode == RoutingMode.Calculated
                } else {
                    appendMode == RoutingMode.Calculated
                }
            } else {
                // For point i, segments i-1 and i touch it, and getOrNull makes a missing one
                // count as not calculated. For example, the last of 3 points (index 2) with 2
                // segments checks only segments[1].
                val segmentBefore = segments.getOrNull(selectedWaypointIndex - 1)
                val segmentAfter = segments.getOrNull(selectedWaypointIndex)
                segmentBefore?.routingMode == RoutingMode.Calculated || segmentAfter?.routingMode == RoutingMode.Calculated
            }
        } else {
            // Without a selected point there is nothing to snap.
            false
        }

        StringBuilder().append("Process  operations: ").append(operation)
        return when (operation) {
            is Operation.MapInteractionOperation.DoubleTap -> {
                // The point to delete is looked up at the button's bottom centre. For example, a
                // button at x 100, width 40, y 200, height 60 gives (120, 260). Nothing is deleted
                // while the button is hidden.
                val deleteButtonEffect: LineEditEffect? = if (views.deletePointButton.visibility == View.VISIBLE) {
                    val x = views.deletePointButton.x + views.deletePointButton.width / 2
                    val y = views.deletePointButton.y + views.deletePointButton.height

                    val currentPoint = MercatorPoint(x.toDouble(), y.toDouble())
                    waypoints.findNearestLineEditPointAt(
                        currentPoint,
                        currentProjection,
                        snapRadius
                    )?.let { (deletedPoint, pointIndex) ->
                        val assignedPreviousRouting = segments.getOrNull(pointIndex - 1)?.routingMode
                            ?: persistentState.state.lineEditState.routingMode
                        val assignedNextRouting =
                            segments.getOrNull(pointIndex)?.routingMode
                                ?: persistentState.state.lineEditState.routingMode
                        // The current selection, possibly null, is passed along with the index of
                        // the point actually found.
                        LineEditEffect.OperationsEffect(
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

                // DismissDeletePin is always emitted, after the delete effect when there is one.
                // State is unchanged.
                persistentState.copy(
                    operations = listOfNotNull(
                        deleteButtonEffect,
                        LineEditEffect.DismissDeletePin
                    )
                )
            }
            is Operation.MapInteractionOperation.SingleTapUp -> {
                // Default effects for a tap. The branches below may swap the dismiss for a show,
                // or add a new point.
                val effects = arrayListOf<LineEditEffect>(
                    LineEditEffect.DismissDeletePin,
                    LineEditEffect.HideMagnifier,
                    LineEditEffect.ShowRoutingModeMenu
                )
                val waypointHit = waypoints.findNearestLineEditPoint(
                    operation.motionEvent,
                    currentProjection,
                    snapRadius
                )
                when {
                    // A tap on a point while editing is allowed replaces the dismiss with a delete
                    // pin at that point. A hit while editing is not allowed falls through to the
                    // default branch.
                    waypointHit != null && isRoadSnapping -> {
                        val (lineEditPoint) = waypointHit
                        effects.remove(LineEditEffect.DismissDeletePin)
                        val projectablePoint =
                            lineEditPoint.point.toGeoPoint2dDegrees()
                        effects.add(LineEditEffect.ShowDeletePinEffect(projectablePoint))
                        persistentState.copy(operations = effects)
                    }
                    // A tap on empty map adds a point only while hasRoomForPoint allows it.
                    // Otherwise the default branch just emits the base effects.
                    waypointHit == null && waypoints.hasRoomForPoint() -> {
                        val waypointInfo = resolveTapTarget(
                            operation.motionEvent,
                            mapPickWaypointIndex,
                            currentProjection,
                            mapEngine,
                            snapRadius,
                            isRoadSnappingEnabled = isAppendMode
                        )
                        // New points from a tap are always appended, so the index equals the
                        // current count, e.g. 4 points give index 4.
                        val index = waypoints.size
                        // appendMode is used for the routing on both sides of the new point.
                        val addEffect = LineEditEffect.OperationsEffect(
                            AddPoint(
                                selectedWaypointIndex,
                                index,
                                LineEditPoint(
                                    uuid = ParcelUuid(lineEditUuid),
                                    name = waypointInfo.name,
                                    autoName = waypointInfo.name,
                                    point = waypointInfo.coordinates.toParcelable(),
                                    symbol = waypointInfo.symbol,
                                    elevation = elevationLookup.elevationAt(waypointInfo.coordinates)?.let {
                                        it.toParcelableLength()
                                    },
                                    fitType = waypointInfo.pointType
                                ),
                                appendMode,
                                appendMode
                            )
                        )
                        effects.add(addEffect)
                        persistentState.copy(operations = effects)
                    }
                    else -> {
                        persistentState.copy(operations = effects)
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
                // Ends a drag. The magnifier is hidden and haptic feedback is added only on API 28
                // and above.
                val effects = arrayListOf<LineEditEffect>(
                    LineEditEffect.HideMagnifier
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    effects.add(LineEditEffect.PerformHapticFeedback)
                }
                // The layer of the nearest named point under the finger becomes the edited point's
                // layer.
                val pointIndex = findPointIndex(
                    namedPoints = waypoints,
                    projection = currentProjection,
                    selected = selectedWaypointIndex,
                    motionEvent = operation.motionEvent
                )

                // editPoint and movedPoint are null, so buildEditOperation resolves the final
                // position at the finger and returns an EditPoint. It yields nothing when no point
                // is selected, leaving only ScrollToLocation.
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
                    LineEditEffect.ScrollToLocation
                ))

                // The selection and drag position are cleared after the commit, so the next scroll
                // pans again.
                persistentState.copy(
                    persistentState.state.copy(
                        lineEditState = persistentState.state.lineEditState.copy(
                            selectedIndex = null,
                            editedPoint = null
                        )
                    ),
                    effects
                )
            }
            is Operation.MapInteractionOperation.OnScale -> {
                // Zooming dismisses pin, magnifier and menu state like other gestures.
                val effects = arrayListOf<LineEditEffect>(
                    LineEditEffect.HideMagnifier,
                    LineEditEffect.DismissDeletePin,
                    LineEditEffect.ShowRoutingModeMenu
                )
                // The focus is truncated to whole pixels before being turned into the geo anchor.
                val focusX = operation.detector.focusX.toInt()
                val focusY = operation.detector.focusY.toInt()
                // The scale is multiplied by scaleFactor around the geo point under the focus. For
                // example, scale 2.0 with factor 1.1 gives 2.2. The new view is stored and emitted
                // so the map follows.
                val anchor = currentProjection.toGeoPoint(PixelOffset(focusX, focusY))
                val newProjection =
                    currentProjection.scaleAroundGeo(
                        currentProjection.getScale() * operation.detector.scaleFactor,
                        anchor
                    ).toMaybeValue()
                StringBuilder().append("New projection: ").append(newProjection)
                effects.add(LineEditEffect.UpdateProjectionEffect(newProjection))
                persistentState.copy(persistentState.state.copy(projection = newProjection), effects)
            }
            Operation.MapInteractionOperation.Cancel -> {
                // Cancel only acts while a drag or selection is active. Otherwise the state is
                // returned with no effects.
                if (persistentState.state.lineEditState.editedPoint != null || persistentState.state.lineEditState
                        .selectedIndex != null
                ) {
                    // Hides the magnifier and scrolls back, then clears selection and drag
                    // position.
                    val effects = listOf(
                        LineEditEffect.HideMagnifier,
                        LineEditEffect.ScrollToLocation
                    )
                    persistentState.copy(
                        persistentState.state.copy(
                            lineEditState = persistentState.state.lineEditState.copy(
                                selectedIndex = null,
                                editedPoint = null
                            )
                        ),
                        effects
                    )
                } else {
                    persistentState.copy(operations = emptyList())
                }
            }
            // Adds a point at the place pin's bottom centre, resolved like a tap. The pin's
            // visibility decides whether anything is added.
            Operation.MapInteractionOperation.Reset -> {
                val effects =
                    listOfNotNull(
                        if (views.selectedPlacePointPin.visibility == View.VISIBLE) {
                            val x = views.selectedPlacePointPin.x + views.selectedPlacePointPin.width / 2
                            val y = views.selectedPlacePointPin.y + views.selectedPlacePointPin.height
                            // Builds an ACTION_DOWN event at the pin position, with zero times and
                            // meta state, because resolveTapTarget reads positions from a
                            // MotionEvent.
                            val dummyMotionEvent = MotionEvent.obtain(0, 0, 0, x, y, 0)
                            val waypointInfo = resolveTapTarget(
                                dummyMotionEvent,
                                mapPickWaypointIndex,
                                currentProjection,
                                mapEngine,
                                snapRadius,
                                isRoadSnappingEnabled = isAppendMode
                            )
                            // As with taps, the new point is appended after the last one.
                            val index = waypoints.size
                            LineEditEffect.OperationsEffect(
                                AddPoint(
                                    selectedWaypointIndex,
                                    index,
                                    LineEditPoint(
                                        uuid = ParcelUuid(lineEditUuid),
                                        name = waypointInfo.name,
                                        autoName = waypointInfo.name,
                                        point = waypointInfo.coordinates.toParcelable(),
                                        symbol = waypointInfo.symbol,
                                        elevation = elevationLookup.elevationAt(waypointInfo.coordinates)?.let {
                                            it.toParcelableLength()
                                        },
                                        fitType = waypointInfo.pointType
                                    ),
                                    appendMode,
                                    appendMode
                                )
                            )
                        } else {
                            null
                        },
                        LineEditEffect.DismissDeletePin,
                        LineEditEffect.ShowRoutingModeMenu
                    )
                persistentState.copy(operations = effects)
            }
        }
    }

    /**
     * A long tap on a named point selects it. A long tap on a segment inserts a point there and
     * selects it. Anything else clears the selection. The resulting index is stored as
     * selectedIndex, which a following scroll start needs.
     */
    private fun applyLongTap(
        persistentState: GestureControllerOutput,
        operation: Operation.MapInteractionOperation.LongTap,
        waypoints: List<LineEditPoint>,
        segments: List<CourseSegment>,
        segmentRoutingMode: GeoCoordinateSystem,
        appendMode: RoutingMode,
        projection: MapView,
        isRoadSnapping: Boolean
    ): GestureControllerOutput {
        val effects = arrayListOf<LineEditEffect>(
            LineEditEffect.DismissDeletePin,
            LineEditEffect.HideMagnifier,
            LineEditEffect.ShowRoutingModeMenu
        )
        val waypointHit = waypoints.findNearestLineEditPoint(
            operation.motionEvent,
            projection,
            snapRadius
        )
        // Finds the first segment whose route, converted to the current coordinate system, is hit
        // within snapRadius. Points that fail conversion are dropped, and segments without
        // genericPoints never match. The result is -1 for no hit.
        val segmentHit = segments.indexOfFirst {
            it.genericPoints?.let { route ->
                route.mapNotNull { point ->
                    point.toGeoPoint2dDegrees().convertTo(segmentRoutingMode)
                }.findHitSegmentIndex(
                    operation.motionEvent,
                    projection,
                    snapRadius
                )
            } != null
        }
        // A point hit wins over a segment hit. The second element of the hit is the point's index.
        val newSelection: Int? = if (waypointHit != null) {
            val selected = waypointHit.second
            if (isRoadSnapping) {
                // PointLongPressed is added only while editing is allowed. The selection happens
                // either way.
                effects.add(LineEditEffect.PointLongPressed)
            }
            effects.add(LineEditEffect.OperationsEffect(SelectPoint(null, selected)))
            selected
        } else if (segmentHit != -1) {
            val waypointInfo = resolveTapTarget(
                operation.motionEvent,
                mapPickWaypointIndex,
                projection,
                mapEngine,
                snapRadius
            )
            // Segment i runs from point i to point i+1, so inserting at i+1 places the point
            // between them. For example, a hit on segment 2 inserts at index 3 and then selects
            // index 3.
            val pointIndex = segmentHit + 1
            effects.add(
                LineEditEffect.OperationsEffect(
                    AddPoint(
                        null,
                        pointIndex,
                        LineEditPoint(
                            uuid = ParcelUuid(lineEditUuid),
                            name = waypointInfo.name,
                            autoName = waypointInfo.name,
                            point = waypointInfo.coordinates.toParcelable(),
                            symbol = waypointInfo.symbol,
                            elevation = elevationLookup.elevationAt(waypointInfo.coordinates)?.let {
                                it.toParcelableLength()
                            },
                            fitType = waypointInfo.pointType
                        ),
                        appendMode,
                        appendMode
                    )
                )
            )
            effects.add(
                LineEditEffect.OperationsEffect(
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
        // newSelection is null when nothing was hit, which clears any earlier selection.
        return persistentState.copy(
            persistentState.state.copy(
                lineEditState = persistentState.state.lineEditState.copy(
                    selectedIndex = newSelection
                )
            ),
            effects
        )
    }

    /**
     * A drag starts only when a point is already selected and the touch area around the finger
     * contains that point. It then records the original point and its starting position for the
     * scroll and scroll-end steps. With no selection, no effects are emitted at all.
     */
    private fun applyScrollStart(
        persistentState: GestureControllerOutput,
        operation: Operation.MapInteractionOperation.OnScrollStart,
        waypoints: List<LineEditPoint>,
        segmentRoutingMode: GeoCoordinateSystem,
        projection: MapView,
        selectedWaypointIndex: Int?
    ): GestureControllerOutput {
        val effects = arrayListOf<LineEditEffect>(
            LineEditEffect.DismissDeletePin,
            LineEditEffect.HideMagnifier,
            LineEditEffect.ShowRoutingModeMenu
        )
        return selectedWaypointIndex
            ?.let { index ->
                val touchPoint = touchBounds(
                    operation.motionEvent,
                    projection,
                    snapRadius
                )
                // selectedIndex must be a valid index into waypoints here, since plain indexing is
                // used. A point that cannot be converted is replaced by GeoUtils.empty.
                val projectablePoint = waypoints[index].point.toGeoPoint2dDegrees()
                    .convertTo(segmentRoutingMode)
                    ?: GeoUtils.empty
                if (touchPoint.containsPoint(projectablePoint)) {
                    persistentState.copy(
                        persistentState.state.copy(
                            lineEditState = persistentState.state.lineEditState.copy(
                                selectedIndex = index,
                                originalEditedPoint = waypoints[index],
                                editedPoint = projectablePoint.toParcelable()
                            )
                        ),
                        effects
                    )
                } else {
                    // Touching away from the selected point keeps the selection but starts no
                    // drag.
                    persistentState.copy(operations = effects)
                }
            }
            ?: persistentState.copy(operations = emptyList())

    }

    /**
     * With a selected point, each move shows the magnifier and builds a MovePoint toward the best
     * target under the finger. The targets are tried in order: a map waypoint, a picked point
     * feature, a road projection when snapping applies, another named point, then the raw finger
     * position. Without a selection, the map pans by dx and dy instead.
     */
    private fun applyScroll(
        persistentState: GestureControllerOutput,
        operation: Operation.MapInteractionOperation.OnScroll,
        waypoints: List<LineEditPoint>,
        segmentRoutingMode: GeoCoordinateSystem,
        appendMode: RoutingMode,
        projection: MapView,
        selectedWaypointIndex: Int?,
        highlightedLocation: ParcelableGeoPoint2d?,
        basePoint: LineEditPoint?,
        ignorePreviewAnchor: Boolean
    ): GestureControllerOutput {
        val effects = arrayListOf<LineEditEffect>(
            LineEditEffect.DismissDeletePin,
            LineEditEffect.HideMagnifier,
            LineEditEffect.ShowRoutingModeMenu
        )
        // Only the current event matters for positions; the start event is unused.
        val motionEvent: MotionEvent = operation.p1
        return selectedWaypointIndex?.let { index ->
            effects.add(
                LineEditEffect.ShowMagnifier(
                    motionEvent.toScreenPoint()
                )
            )
            val waypointAtFingerTip = mapPickWaypointIndex.findNearestWaypoint(
                motionEvent,
                projection,
                snapRadius
            )

            val projectedPointUnderFinger = waypointAtFingerTip?.let { toCoordinates(it) }
                ?.let { it.convertTo(segmentRoutingMode) }
                ?.takeIf {
                    // A waypoint that sits exactly on the previous or next named point is
                    // rejected, so it is not used as the target.
                    val preNeighbor = waypoints.getOrNull(index - 1)?.point
                    val postNeighbor = waypoints.getOrNull(index + 1)?.point
                    it.toParcelable() != preNeighbor && it.toParcelable() != postNeighbor
                }

            val nearbyPoiPoint =
                if (projectedPointUnderFinger == null) {
                    // Searched only when no waypoint was found. It keeps point features and picks
                    // the one whose rectangle centre is nearest the finger by squared screen
                    // distance.
                    mapEngine.blockingPick(
                        motionEvent.toPixelPoint(),
                        15,
                        projection
                    )?.objects.orEmpty()
                        .filter { it.featureType == FeatureType.Point }
                        .minByOrNull { projection.toDoublePoint(rectCenter(it.mbr)).distanceSquared(motionEvent.toScreenVector()) }
                } else {
                    null
                }

            // The road projection is tried only when a segment next to the selected point is
            // calculated and no earlier target was found. Invalid results are discarded.
            val stickyPoint = if (ignorePreviewAnchor && nearbyPoiPoint == null &&
                projectedPointUnderFinger == null
            ) {
                mapEngine.projectPoint(projection.toGeoPoint(motionEvent.toPixelPoint()))
                    ?.takeIf { GeoUtils.isValid(it) }
            } else {
                null
            }

            val hoveredSegmentPoint =
                if (stickyPoint == null && nearbyPoiPoint == null &&
                    projectedPointUnderFinger == null
                ) {
                    // The selected index is passed to the search along with the finger position.
                    waypoints.findNearestLineEditPoint(
                        motionEvent,
                        projection,
                        snapRadius,
                        index
                    )
                } else {
                    null
                }

            // The raw finger position is the last fallback, so projectablePoint is never null.
            val screenPoint = projection.toGeoPoint(motionEvent.toPixelPoint())
            val projectablePoint =
                projectedPointUnderFinger
                    ?: nearbyPoiPoint?.let {
                        it.mbr.let { rectCenter(it) }
                    } ?: stickyPoint ?: hoveredSegmentPoint?.let {
                        it.first.point.toGeoPoint2dDegrees()
                    } ?: screenPoint
            // movedPoint is always set here, so the result is a MovePoint and editPoint has no
            // effect. It is null if no original point was recorded at scroll start.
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
            // State is not changed during a drag; only effects are emitted.
            persistentState.copy(operations = effects)
        } ?: run {
            // panBy is applied to the result of copy(), and that view replaces the stored
            // projection. Offsets are rounded, e.g. 3.6 to 4 and -2.5 to -2.
            val newProjection = projection.copy().let {
                it.panBy(operation.dx.roundToInt(), operation.dy.roundToInt())
                it
            }.toMaybeValue()
            effects.add(LineEditEffect.UpdateProjectionEffect(newProjection))
            persistentState.copy(persistentState.state.copy(projection = newProjection), effects)
        }
    }

    /**
     * Created at construction, but attached to the map only when operations starts being
     * collected.
     */
    private val gestureHandler = GestureHandler(this, views.root.context)


    /**
     * Returns null when no point is selected. With movedPoint set, it moves the original point
     * there as a MovePoint, changing only position and elevation. Otherwise the position comes
     * from editPoint, or from a search at the finger. It then builds an EditPoint that also
     * updates name, symbol, layer and fit type.
     */
    fun buildEditOperation(
        editPoint: ParcelableGeoPoint2d?,
        originalEditedPoint: LineEditPoint?,
        namedPoints: List<LineEditPoint>,
        selected: Int?,
        projection: MapView,
        coordinateSystem: GeoCoordinateSystem,
        routingMode: RoutingMode,
        motionEvent: MotionEvent,
        movedPoint: GeoPoint2dDegrees?,
        layer: Int?,
        isRoadSnappingEnabled: Boolean
    ): LineEditEffect? {
        if (selected == null) {
            return null
        }
        // This decides between EditPoint and MovePoint below: no movedPoint means EditPoint.
        val isNewWaypoint = movedPoint == null
        val newLocation: GeoPoint2dDegrees
        val name: String?
        val symbol: Symbol?
        val shouldSnap: Boolean
        if (movedPoint != null) {
            newLocation = movedPoint
            name = null
            symbol = null
            shouldSnap = false
        } else if (editPoint == null) {
            // Search order at the finger: an indexed waypoint, a picked point feature, a road
            // projection when snapping is enabled, another named point, then the raw finger
            // position. Each later step runs only when the earlier ones found nothing.
            val waypointInfo = mapPickWaypointIndex.findNearestWaypoint(
                motionEvent,
                projection,
                snapRadius
            )

            val waypointPlacedEarlier = waypointInfo
                ?.let { toCoordinates(it) }
                ?.let { it.convertTo(coordinateSystem) }
            val pickedParcelablePoint = if (waypointInfo != null && waypointPlacedEarlier != null) {
                null
            } else {
                mapEngine.blockingPick(
                    motionEvent.toPixelPoint(),
                    15,
                    projection
                )
                    ?.objects.orEmpty()
                    .filter { it.featureType == FeatureType.Point }
                    .minByOrNull { projection.toDoublePoint(rectCenter(it.mbr)).distanceSquared(motionEvent.toScreenVector()) }
            }
            val poiHit =
                if (isRoadSnappingEnabled && pickedParcelablePoint == null && (waypointPlacedEarlier == null || waypointInfo == null)) {
                    val mapPoint = projection.toGeoPoint(motionEvent.toPixelPoint())
                    mapEngine.projectPoint(mapPoint)?.takeIf { GeoUtils.isValid(it) }
                } else {
                    null
                }

            val shapingPoint =
                if (pickedParcelablePoint == null && poiHit == null && (waypointPlacedEarlier == null || waypointInfo == null)) {
                    namedPoints.findNearestLineEditPoint(
                        motionEvent,
                        projection,
                        snapRadius,
                        selected
                    )
                } else {
                    null
                }
            // Only waypoint and picked feature hits carry a name and symbol and set shouldSnap.
            // That forces the fit type to GENERIC.
            if (waypointPlacedEarlier != null && waypointInfo != null) {
                newLocation = waypointPlacedEarlier
                name = waypointInfo.name
                symbol = Symbol.fromRawValue(waypointInfo.dataPart.rawSymbol)
                shouldSnap = true
            } else if (pickedParcelablePoint != null) {
                newLocation = pickedParcelablePoint.mbr.let { rectCenter(it) }
                name = pickedParcelablePoint.title
                symbol = Symbol.BLUE_PIN
                shouldSnap = true
            } else if (poiHit != null) {
                newLocation = poiHit
                name = null
                symbol = null
                shouldSnap = false
            } else if (shapingPoint != null) {
                newLocation = shapingPoint.first.point.toGeoPoint2dDegrees()
                name = shapingPoint.first.autoName
                symbol = shapingPoint.first.symbol
                shouldSnap = false
            } else {
                // Here the finger position is rounded to whole pixels, whereas toPixelPoint
                // truncates, e.g. x 10.9 gives 11 here and 10 there.
                newLocation = projection.toGeoPoint(
                    PixelOffset(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())
                )
                name = null
                symbol = null
                shouldSnap = false
            }
        } else {
            // A given editPoint is used as is, with no name, symbol or snapping.
            newLocation = editPoint.toGeoPoint2dDegrees()
            name = null
            symbol = null
            shouldSnap = false
        }
        // Falls back to the named point at selected, which must be a valid index when no original
        // point was recorded.
        val originalPointLet = originalEditedPoint
            ?: namedPoints[selected]
        // A found name replaces the point's name. Otherwise the original name is kept.
        val htmlDescription = name
            ?: originalPointLet.name

        // Elevation is looked up for the final position and stored as null when none is found.
        val altitude = elevationLookup.elevationAt(newLocation)
        val operation: EditOperation? = if (isNewWaypoint) {
            // autoName is set to the found name even when it is null. The symbol keeps the
            // original when none was found, and the layer defaults to 0.
            EditPoint(
                selected,
                originalPointLet,
                originalPointLet.copy(
                    name = htmlDescription,
                    autoName = name,
                    point = newLocation.toParcelable(),
                    symbol = symbol
                        ?: originalPointLet.symbol,
                    elevation = altitude?.let { it.toParcelableLength() },
                    layer = layer ?: 0,
                    fitType =
                    adjustCoursePoint(
                        coursePoint = originalPointLet.fitType,
                        forceGeneric = shouldSnap
                    )
                ),
                routingMode
            )
        } else if (originalEditedPoint != null) {
            // Keeps all fields of the original except position and elevation.
            MovePoint(
                selected,
                originalEditedPoint,
                originalEditedPoint.copy(
                    point = newLocation.toParcelable(),
                    elevation = altitude?.let { it.toParcelableLength() }
                ),
                routingMode
            )
        } else {
            null
        }
        return operation?.let { LineEditEffect.OperationsEffect(it) }
    }

    /**
     * Both helpers read the event's current position. toPixelPoint truncates to whole pixels.
     */
    private fun MotionEvent.toScreenPoint(): MercatorPoint = toScreenVector()
    private fun MotionEvent.toPixelPoint(): PixelOffset = PixelOffset(x.toInt(), y.toInt())

    /**
     * forceGeneric wins over everything, so a waypoint hit always yields GENERIC. Otherwise
     * INVALID becomes SHAPING, and any other value is kept, e.g. INVALID with forceGeneric false
     * gives SHAPING.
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
