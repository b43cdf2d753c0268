/*
 * Turns map gestures and the location, bearing, recording, coordinate-system and search-state
 * streams into projection changes on a shared map state store and calls on the map annotation
 * engine. Each input comes in through an exposed Consumer or a subscription. Most paths end in
 * applyAnnotations, which applies a list of position states to a copy of the current projection,
 * updates the rotation indicator and hands the new frame to the store. The map mode is the state
 * the handlers share: every assignment is published through a behavior relay. Whether the mode is
 * locked decides if location updates recentre the map and if zooms pivot on the centre or on the
 * touch point. The last known location is kept so that later mode changes can recentre on the user
 * or anchor the map to the user's position.
 */
package ui.map

import android.opengl.GLSurfaceView
import angles.Angle
import com.garmin.mapengine.MapAnnotationController
import geomath.GeoCoordinateSystem
import geo3.Bearing
import geo3.BearingProvider
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapView
import geo3.PixelOffset
import geo3.Rect2
import geo3.containsPoint
import geo3.GeoUtils.convertTo
import geo3.fitGeoRectToCopy
import geo3.getRectCenter
import geo3.inset
import geo3.isValid
import geo3.mbrOf
import geo3.panBy
import geo3.rectAt
import geo3.center
import geo3.getScale
import geo3.setScale
import geo3.scaleAroundGeo
import geo.toGeoPoint2d
import geo3.withAnchorAtPixel
import location.LocationProvider
import com.jakewharton.rxrelay2.BehaviorRelay
import app.map2.MapCamera
import app.map2.MapMode
import app.map2.MapPositionState
import app.map2.MapViewControllerRestorableState
import app.map2.MapViewUiEvent
import app.map2.MapViewUiEvent2
import app.map2.toBearing
import app.map.MapConnectionType
import app.map.MapStateStore
import app.map.items.MapPickHolder
import app.map.items.MapPickRequest
import app.map.items.PickEvent
import app.norsalio.NorsaLioState
import app.norsalio.NorsaLioStateViewModel
import io.reactivex.Observable
import ui.norsalio.NorsaLioPlaceDetailsSource
import ui.settings.units.BearingReference
import optional.MaybeValue
import timber.log.Timber
import io.reactivex.functions.Consumer

/**
 * Owns the map mode, the current bearing reference and the last user location. It reads and writes
 * the projection only through the injected state store.
 */
class MapViewController internal constructor(
    private val mapRotationIndicator: MapCamera?,
    private val compassProvider: BearingProvider?,
    private val mapViewModel: MapStateStore,
    private val mapAnnotationController: MapAnnotationController,
    private val mapView: GLSurfaceView,
    private val mapPickHolder: MapPickHolder,
    private val usableAnnotationDisplayBounds: Rect2,
    private val pickTolerance: Int,
    private val norsaLioStateViewModel: NorsaLioStateViewModel,
) {
    /**
     * Told when a locked map mode is asked for while no user location is known yet.
     */
    interface Listener {
        fun onUserLocationUnavailable()
    }

    /**
     * Optional; when it is null, a missing location during a mode cycle passes silently.
     */
    var listener: Listener? = null

    private val isActive: Boolean
        get() = true

    private var lastLocation: GeoPoint2dDegrees? = null

    /**
     * The setter pushes every assignment to the relay, even when the value is unchanged. The
     * initializer does not go through the setter, so the relay is seeded separately with
     * createDefault.
     */
    private var mapMode: MapMode = MapMode.LockedNorthUpMode
        set(value) {
            field = value
            mapModeRelay.accept(value)
        }

    private val mapModeRelay = BehaviorRelay.createDefault(mapMode)
    /**
     * A BehaviorRelay replays its latest value, so a late subscriber gets the current mode at
     * once. hide() keeps callers from pushing values into it.
     */
    val mapModeObservable: Observable<MapMode> = mapModeRelay.hide()

    private var bearingReference : BearingReference = BearingReference.TRUE_NORTH

    /**
     * Each of these Consumers only forwards to a private handler, so callers can subscribe them
     * directly to their Rx streams.
     */
    val bearingSubject: Consumer<MaybeValue<Bearing>> = Consumer<MaybeValue<Bearing>> {
        onBearingUpdate(it)
    }

    val recordingSubject = Consumer<Boolean> {
        onRecordingChanged(it)
    }

    val mapActionSubject = Consumer<MapViewUiEvent2> {
        onMapAction(it)
    }

    val locationSubject = Consumer<GeoPoint2dDegrees> {
        onLocationUpdate(it)
    }

    val locationProviderSubject = Consumer<Pair<LocationProvider, Boolean>> {
        onLocationProviderChanged(it.first, it.second)
    }

    val coordinateSystemSubject = Consumer<GeoCoordinateSystem> {
        onCoordinateSystemChanged(it)
    }

    /**
     * Takes the map's commands as one stream: the gestures, the map mode button's cycle requests
     * and the north-up button's requests.
     */
    fun mapCommandConsumer() = Consumer<Any> {
        // Values of any other type are ignored.
        when (it) {
            is MapViewUiEvent2 -> onMapAction(it)
            // The cycle and north-up requests are animated rather than applied immediately.
            MapViewUiEvent.CycleMapMode -> cycleMapMode(false)
            MapViewUiEvent.SetNorthUp -> applyMapMode(false)
        }
    }

    /**
     * The engine draws the groups that the connection manager marks visible, so a change of the
     * visible layers only needs a new frame.
     */
    fun mapLayersConsumer() = Consumer<List<MapConnectionType>> {
        mapView.requestRender()
    }

    private fun onLocationProviderChanged(locationProvider: LocationProvider, show : Boolean) {
        if (isActive) {
            // The arrow style depends on whether the provider is the device provider; show decides
            // its visibility.
            mapAnnotationController.updatePositionArrow(locationProvider == LocationProvider.GarminDevice, show)
        }
    }

    private fun onCoordinateSystemChanged(geoCoordinateSystem: GeoCoordinateSystem) {
        // Works on a copy so that the store's projection is replaced through setProjection rather
        // than changed in place.
        mapViewModel.projection.copy().let {
            // When conversion returns null, the same coordinates are kept and only relabelled with
            // the new system.
            val newCenter = convertTo(it.mapCenter, geoCoordinateSystem) ?: it.mapCenter.copy(coordinateSystem = geoCoordinateSystem)
            it.setMapCenter(newCenter)
            mapViewModel.setProjection(it, it.mapCenter)
        }
    }

    private fun onMapPick(state: PickEvent) {
        // A result marks its summary point and a request marks the tapped point. An empty event
        // yields null, which clears the marker.
        val geoPoint = when (state) {
            is PickEvent.PickResult -> {
                state.pickInfo.summary
            }
            is PickEvent.PickRequest -> {
                state.request.geoCenter
            }
            PickEvent.EmptyPickEvent -> null
        }

        mapAnnotationController.setPickLocation(geoPoint)
        mapView.requestRender()
    }

    private fun onMapAction(it: MapViewUiEvent2) {
        when (it) {
            // Panning unlocks the map so that later location updates stop recentring it under the
            // user's finger.
            MapViewUiEvent2.PanStarted -> unlockMap()
            is MapViewUiEvent2.ScaleChanged -> {
                // When locked, the zoom pivots on the map centre so the user stays centred.
                // Otherwise it pivots on the geo point under the gesture.
                val centerPoint =
                    if (isLocked) {
                        mapViewModel.projection.mapCenter
                    } else {
                        mapViewModel.projection.toGeoPoint(it.screenLocation)
                    }

                val currentScale = mapViewModel.projection.getScale()
                // The event's scale is a relative factor: a current scale of 2.0 and an event
                // scale of 1.1 give 2.2.
                val scaleTo = currentScale * it.scale
                val projectionAtScale = mapViewModel.projection.scaleAroundGeo(scaleTo, centerPoint)

                // Extrapolate the scale about ten 16 ms frames ahead
                val scaleRate = (it.scale - 1) / it.timeDeltaMs
                // Example: an event scale of 1.05 over 10 ms gives a rate of 0.005 per ms, so
                // futureScale = current × (1.05 + 0.005 × 160) = current × 1.85.
                val futureScale = mapViewModel.projection.getScale() * (it.scale + scaleRate * 16 * 10)

                val futureProjection = mapViewModel.projection.scaleAroundGeo(futureScale, centerPoint)

                // The future projection is only sent when the extrapolated scale falls on a
                // different zoom level from the scale being applied now.
                if (projectionAtScale.zoomLevel != futureProjection.zoomLevel) {
                    mapViewModel.setFutureProjection(futureProjection)
                }
                mapViewModel.setProjection(projectionAtScale, centerPoint)
            }
            is MapViewUiEvent2.PanChanged -> {
                // Pans a copy and then stores it, with its own new centre as the centre point.
                mapViewModel.projection.copy().let { projection ->
                    projection.panBy(it.dx, it.dy)
                    mapViewModel.setProjection(projection, projection.mapCenter)
                }
            }
            MapViewUiEvent2.ScaleStarted -> {
            }
            // Scale end and pan end leave the mode as it is, so a map that PanStarted unlocked
            // stays unlocked.
            MapViewUiEvent2.ScaleEnded -> {}
            MapViewUiEvent2.PanEnded -> {}
            is MapViewUiEvent2.SetMbr -> {
                // The screen bounds are set on the factory before create, so the projection is
                // built for the event's display bounds. It is then fitted so the whole MBR lies
                // inside those bounds.
                val projectionFactory = mapViewModel.mapProjectionFactory
                projectionFactory.setScreenBounds(it.displayBounds)
                val newProjection = projectionFactory.create(it.mbr.getRectCenter(), 15).fitGeoRectToCopy(it.mbr, screenBounds = it.displayBounds)
                mapViewModel.setProjection(newProjection, newProjection.mapCenter)
            }
            is MapViewUiEvent2.SingleTapConfirmed -> onAnnotationPicked(it.screenLocation)
            is MapViewUiEvent2.DoubleTapConfirmed -> {
                // Uses the same pivot rule as pinch scaling; each double tap doubles the scale.
                val centerPoint =
                    if (isLocked) {
                        mapViewModel.projection.mapCenter
                    } else {
                        mapViewModel.projection.toGeoPoint(it.screenLocation)
                    }

                val newProjection = mapViewModel.projection.scaleAroundGeo(mapViewModel.projection.getScale() * 2, centerPoint)
                mapViewModel.setProjection(newProjection, centerPoint)
            }
        }
    }

    private fun onNorsaLioState(state: NorsaLioState) {
        when(state) {
            // Removes the annotation points; the projection is left as it is.
            NorsaLioState.None, NorsaLioState.Collapsed -> clearAnnotations()
            is NorsaLioState.SearchResultsOnMap -> {
                val externalPoints = state.results.map { it.position.toGeoPoint2d() }
                    .filter { it.isValid() }

                if (externalPoints.isNotEmpty()) {
                    showSearchResults(externalPoints)
                }
            }
            is NorsaLioState.PlaceDetails -> {
                when (state.source) {
                    NorsaLioPlaceDetailsSource.SEARCH_RESULTS -> {
                        mapAnnotationController.findAnnotationId(state.point, GeoRect2(state.point, state.point))
                    }
                    // A place from auto-suggest is shown like a search result with a single point.
                    NorsaLioPlaceDetailsSource.AUTO_SUGGEST_RESULTS -> showSearchResults(listOf(state.point))
                    else -> {}
                }
            }
            // Not interested
            is NorsaLioState.MapPick -> {}
        }
    }

    private fun onAnnotationPicked(location: PixelOffset) {
        // The annotation must be visible on screen and reachable (not covered by UI widgets)
        val tapRect = rectAt(location, 0, 0).inset(-pickTolerance, -pickTolerance)

        // The point is converted with the projection as it is before any recentring below.
        val geoPoint = mapViewModel.projection.toGeoPoint(location)

        val geoRect = mapViewModel.projection.getGeoRectFor(tapRect)

        // Only the None state starts a new pick request. While place details or search results are
        // shown, a tap instead selects an existing annotation.
        when (norsaLioStateViewModel.state) {
            NorsaLioState.None -> {
                var pickLocation = location

                // A tap outside the usable area is handled in three steps. The map is unlocked,
                // then moved so the tapped geo point sits at the centre of the usable bounds. The
                // request then uses that pixel, so its marker is not hidden behind UI widgets.
                if (usableAnnotationDisplayBounds.containsPoint(pickLocation).not()) {
                    unlockMap()
                    pickLocation = usableAnnotationDisplayBounds.center
                    applyAnnotations(listOf(MapPositionState.Anchor(geoPoint, pickLocation)), true)
                }

                val pickRequest = MapPickRequest(pickLocation, tapRect, geoPoint, geoRect, mapViewModel.projection)
                mapPickHolder.setState(PickEvent.PickRequest(pickRequest))
            }
            is NorsaLioState.PlaceDetails, is NorsaLioState.SearchResultsOnMap -> {
                val locationData = mapAnnotationController.findAnnotationId(geoPoint, geoRect)
                if (locationData != null) {
                    // A tap that matches no annotation leaves the state unchanged.
                    norsaLioStateViewModel.state = NorsaLioState.MapPick(locationData)
                }
            }
            else -> {
                // Do nothing
            }
        }
    }

    private fun applyCameraRotation(cameraEvent: MapViewUiEvent, projection: MapView) {
        val angle = when (cameraEvent) {
            // A Rotated event without a bearing is treated like Idle, as angle zero.
            MapViewUiEvent.Idle -> Angle(0.0)
            is MapViewUiEvent.Rotated -> (cameraEvent.bearing ?: Angle(0.0)).normalized()
        }
        projection.scale = angle.radians
    }

    private fun onBearingUpdate(bearing: MaybeValue<Bearing>) {
        // Only the true bearing of the update is used. An absent bearing is ignored entirely, so
        // the arrow and the camera keep their last values.
        val value: MaybeValue<Angle> = if (bearing.isPresent) MaybeValue.of(bearing.get().trueBearing) else MaybeValue.empty()
        if (value.isPresent) {
            val domainAngle = value.get()
            if (isActive) {
                mapAnnotationController.setUserBearing(domainAngle)
                mapView.requestRender()
            }

            // In course-up mode the new bearing is stored in the mode and the camera orientation
            // is reapplied with animation. In the other modes only the user arrow turns.
            if (mapMode is MapMode.LockedCourseUpMode) {
                mapMode = MapMode.LockedCourseUpMode(domainAngle)
                applyAnnotations(listOf(cameraAnnotation), immediate = false)
            }
        }
    }

    private fun clearAnnotations() {
        mapAnnotationController.setAnnotationPoints(emptyList())
    }

    private fun showSearchResults(externalPoints: List<GeoPoint2dDegrees>) {
        // Unlocking first keeps a later location update from pulling the map away from the fitted
        // results.
        unlockMap()
        // Fits the minimum bounding rectangle of all points inside the usable display area.
        applyAnnotations(listOf(MapPositionState.Rect(externalPoints.mbrOf(), usableAnnotationDisplayBounds)), false)
        mapAnnotationController.setAnnotationPoints(externalPoints)
    }

    private fun onRecordingChanged(isCurrentlyRecording: Boolean) {
        mapAnnotationController.setPositionArrowActive(isCurrentlyRecording)
        mapView.requestRender()
    }

    private fun onLocationUpdate(location: GeoPoint2dDegrees) {
        // The location is converted into the projection's coordinate system, falling back to the
        // raw point when conversion returns null. An invalid location skips recentring, but it is
        // still stored below as the last location.
        if (isLocked) {
            if (location.isValid()) {
                val convertedPos = convertTo(location, mapViewModel.projection.coordinateSystem) ?: location
                applyAnnotations(listOf(MapPositionState.Center(convertedPos)), false)
            }
        }

        if (isActive) {
            lastLocation = location
            mapAnnotationController.setUserLocation(location)
            mapView.requestRender()
        }
    }

    fun lockMapToBearing() {
        // The bearing is taken from the compass in the chosen reference. Without a compass, or
        // without a compass reading, the mode holds a null bearing.
        mapMode = MapMode.LockedCourseUpMode(
            compassProvider?.bearing?.toBearing(bearingReference)
        )
        resetMapPick()
        // listOfNotNull drops the centre when no location is known yet; the map then only rotates.
        applyAnnotations(listOfNotNull(cameraAnnotation, locationAnnotation), immediate = false)
    }

    private fun applyMapMode(immediate: Boolean) {
        // A locked mode always becomes north-up. An unlocked map stays unlocked, with its bearing
        // cleared and north-up saved as the mode to return to.
        fun lockedMapMode(prev: MapMode): MapMode = when (prev) {
            MapMode.LockedNorthUpMode, is MapMode.LockedCourseUpMode -> MapMode.LockedNorthUpMode
            is MapMode.UnlockedMode -> MapMode.UnlockedMode(null, SavedMapMode.LOCKED_NORTH_UP)
        }

        // The list is chosen from the previous mode. cameraAnnotation is read after the new mode
        // is assigned, so it carries the new orientation. For example, course-up goes to north-up
        // with Orientation(Idle), while an earlier north-up yields an empty list and nothing
        // moves.
        fun annotationsFor(prev: MapMode): List<MapPositionState> = when (prev) {
            MapMode.LockedNorthUpMode -> emptyList()
            is MapMode.LockedCourseUpMode -> listOf(cameraAnnotation)
            is MapMode.UnlockedMode -> {
                val location = lastLocation
                if (location != null) {
                    // Keep the last location at its current screen position if it is visible
                    val screenPoint = mapViewModel.projection.toPixelPoint(location)
                    // If the user is on screen, the anchor keeps that geo point at the same pixel
                    // while the rotation changes.
                    if (mapViewModel.projection.displayBounds.containsPoint(screenPoint)) {
                        listOf(cameraAnnotation, MapPositionState.Anchor(location, screenPoint))
                    } else {
                        listOf(cameraAnnotation)
                    }
                } else {
                    listOf(cameraAnnotation)
                }
            }
        }

        // The previous mode has to be captured before assignment, because the setter publishes the
        // new mode right away.
        val previousMode = mapMode
        mapMode = lockedMapMode(previousMode)
        applyAnnotations(annotationsFor(previousMode), immediate)
    }

    private fun cycleMapMode(immediate: Boolean) {
        // An unlocked map returns to its saved locked mode. Course-up takes the compass true
        // bearing, or else the bearing kept when the map was unlocked. North-up and course-up swap
        // with each other.
        val cycleMapModeTransform = { prev: MapMode, compassProvider: BearingProvider?, bearingReference: BearingReference ->
            when (prev) {
                is MapMode.UnlockedMode -> when (prev.savedMode) {
                    SavedMapMode.LOCKED_NORTH_UP -> MapMode.LockedNorthUpMode
                    SavedMapMode.LOCKED_COURSE_UP -> MapMode.LockedCourseUpMode(
                        compassProvider?.bearing?.trueBearing ?: prev.bearing
                    )
                }
                MapMode.LockedNorthUpMode -> MapMode.LockedCourseUpMode(
                    compassProvider?.bearing?.toBearing(bearingReference)
                )
                is MapMode.LockedCourseUpMode -> MapMode.LockedNorthUpMode
            }
        }

        mapMode = cycleMapModeTransform(mapMode, compassProvider, bearingReference)

        var annotations: List<MapPositionState> = listOf(cameraAnnotation)
        // In a locked mode the map also recentres on the last location. If no location is known,
        // the listener is told and the map is only reoriented.
        if (isLocked) {
            locationAnnotation?.let { annotations = annotations + it } ?: listener?.onUserLocationUnavailable()
        }

        // Clears any pick marker before the camera moves.
        resetMapPick()
        applyAnnotations(annotations, immediate = immediate)
    }

    fun restoreState(value: MapViewControllerRestorableState) {
        // Scale and centre are written into the store's current projection. applyAnnotations then
        // copies it and passes the copy back through setProjection.
        mapViewModel.projection.setScale(value.scale)
        mapViewModel.projection.setMapCenter(value.center)
        value.mapMode?.let {
            // Reset bearing to North
            if (it is MapMode.UnlockedMode && it.savedMode == SavedMapMode.LOCKED_NORTH_UP) {
                mapMode = it.copy(bearing = null)
            } else {
                mapMode = it
            }
        }
        applyAnnotations(listOf(cameraAnnotation), immediate = false)
    }

    fun pickAt(point2d: GeoPoint2dDegrees) {
        // Converts the geo point to a pixel and runs the same path as a single tap.
        onAnnotationPicked(mapViewModel.projection.toPixelPoint(point2d))
    }

    /**
     * @param immediate - If true, the annotations are applied immediately
     */
    private fun applyAnnotations(annotations: List<MapPositionState>, immediate: Boolean) {
        // Annotations are applied in list order to a copy. Anchor and Rect replace the
        // frame, so they override an earlier Center, while a later Center overrides them.
        var frame = mapViewModel.projection.copy()
        // Stays null when no Orientation is in the list; the rotation indicator is then not
        // touched.
        var cameraEvent: MapViewUiEvent? = null
        annotations
            .forEach { annotation ->
                when (annotation) {
                    is MapPositionState.Center -> frame.setMapCenter(annotation.point)
                    is MapPositionState.Mag -> {
                        frame.setZoomLevel(annotation.mag)
                    }
                    is MapPositionState.Orientation -> {
                        applyCameraRotation(annotation.orientation, frame)
                        // Only the last Orientation in the list drives the rotation indicator.
                        cameraEvent = annotation.orientation
                    }
                    is MapPositionState.Anchor -> {
                        frame = frame.withAnchorAtPixel(annotation.anchorPoint, annotation.screenPoint)
                    }

                    is MapPositionState.Rect -> {
                        frame = frame.fitGeoRectToCopy(annotation.rect, screenBounds = annotation.displayBounds)
                    }
                }
            }

        // A bearing moves the rotation indicator to that bearing. Idle, or a rotation without a
        // bearing, calls setUiVisible instead.
        cameraEvent?.let { cameraEvent ->
            when (cameraEvent) {
                is MapViewUiEvent.Rotated ->
                    cameraEvent.bearing?.let {
                        mapRotationIndicator?.setBearing(it, immediate)
                    } ?: run {
                        mapRotationIndicator?.setUiVisible(immediate)
                    }

                MapViewUiEvent.Idle ->
                    mapRotationIndicator?.setUiVisible(immediate)
            }
        }
        val flags = if (immediate) 1 else 3
        mapViewModel.setProjection(frame, frame.mapCenter, false, flags)
    }

    internal val cameraRotationMode: MapViewUiEvent
        get() = when (val mode = mapMode) {
            is MapMode.UnlockedMode -> MapViewUiEvent.Rotated(mode.bearing)
            MapMode.LockedNorthUpMode -> MapViewUiEvent.Idle
            is MapMode.LockedCourseUpMode -> MapViewUiEvent.Rotated(mode.bearing)
        }

    internal val cameraAnnotation: MapPositionState
        get() = MapPositionState.Orientation(cameraRotationMode)

    internal fun unlockMap() {
        // An already unlocked map is unchanged. Otherwise the unlocked mode saves which locked
        // mode, and for course-up which bearing, a later cycle returns to.
        val unlockMapModeTransform = { prev: MapMode ->
            when (prev) {
                is MapMode.UnlockedMode -> prev
                MapMode.LockedNorthUpMode -> MapMode.UnlockedMode(null, SavedMapMode.LOCKED_NORTH_UP)
                is MapMode.LockedCourseUpMode -> MapMode.UnlockedMode(prev.bearing, SavedMapMode.LOCKED_COURSE_UP)
            }
        }
        mapMode = unlockMapModeTransform(mapMode)
    }

    /**
     * Pairs the current mode with the store's projection, for restoreState to use later.
     */
    val mapState get() = MapViewControllerRestorableState(mapMode, mapViewModel.projection)

    val isLocked: Boolean
        get() = mapMode.isLocked

    private val locationAnnotation: MapPositionState?
        get() {
            // Null until the first location arrives; the location is converted like in
            // onLocationUpdate.
            return lastLocation?.let {
                val convertedPos = convertTo(it, mapViewModel.projection.coordinateSystem)
                MapPositionState.Center(convertedPos ?: it)
            }
        }

    private fun resetMapPick() {
        mapPickHolder.setState(PickEvent.EmptyPickEvent)
    }

    private fun onError(error: Throwable) {
        Timber.e(error)
    }

    /**
     * Returns the Disposable, which the caller must keep and dispose to stop receiving picks.
     * Stream errors are only logged.
     */
    fun subscribeToMapPicks() = mapPickHolder.getStates().subscribe(::onMapPick, ::onError)

    fun subscribeToNorsaLio() =
        norsaLioStateViewModel.stateStream.subscribe(::onNorsaLioState)
}
