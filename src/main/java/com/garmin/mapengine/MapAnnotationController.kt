/*
 * Holds the map's annotation state and passes it to the map thread. The user arrow, pick marker
 * and generic point are single annotations in DirtyProperty delegates, each tied to an
 * AtomicBoolean, while list-based annotations arrive as MapAnnotationChange events in a concurrent
 * queue. Any thread may set the properties or queue changes. doMapThreadWork redraws each single
 * annotation whose flag it clears, then drains the queue in arrival order. diffOperator turns
 * successive lists into those events, the projectors convert points to the map's coordinate
 * system, and operationFlow queues events and requests a refresh.
 */
package com.garmin.mapengine

import app.map.DirtyProperty
import app.map.MapAnnotation2
import app.map.MapAnnotationChange
import app.map.MapOverlay
import app.map.MapOverlayProvider
import app.map.MapRefreshable
import app.map.RegionSettingsSource
import app.map.SearchResultsController
import app.map.WeakDelegate
import app.map.drainQueue
import app.map.getMapCoordinateSystemTransformer
import app.map.pairWithPrevious
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import geomath.GeoCoordinateSystem
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import units.Angle
import io.reactivex.functions.Consumer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class MapAnnotationController(
    val mapEnginePreferences: RegionSettingsSource,
) : MapOverlayProvider<MapOverlay.AnnotationOverlay> {
    /**
     * Each flag is handed to one property's DirtyProperty delegate and read back and cleared in
     * doMapThreadWork, which redraws only the annotation whose flag it clears.
     */
    private val hiddenDirty = AtomicBoolean()
    private val userAnnotationDirty = AtomicBoolean()
    private val pickAnnotationDirty = AtomicBoolean()
    private val genericPointDirty = AtomicBoolean()

    /**
     * Indicates whether or not the annotation overlay is hidden.
     */
    var hidden: Boolean by DirtyProperty(hiddenDirty, false)

    /**
     * Held through WeakDelegate; operationFlow calls it with a null-safe call, so when none is
     * set, queued changes wait for the next map-thread pass.
     */
    override var renderRequester: MapRefreshable? by WeakDelegate()

    var userAnnotation: MapAnnotation2 by DirtyProperty(
        dirty = userAnnotationDirty,
        initialValue = MapAnnotation2(
            symbolName = MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_3D.symbolName,
            annotationType = MapAnnotationType.USER_LOCATION,
        ),
    )
    var pickAnnotation: MapAnnotation2 by DirtyProperty(
        dirty = pickAnnotationDirty,
        initialValue = MapAnnotation2(
            symbolName = MapAnnotationAtlasSymbol.MAP_PICK_PLACEHOLDER.symbolName,
            annotationType = MapAnnotationType.PICK,
        ),
    )
    var genericPointAnnotation: MapAnnotation2 by DirtyProperty(
        dirty = genericPointDirty,
        initialValue = MapAnnotation2(
            symbolName = MapAnnotationAtlasSymbol.GENERIC_SELECTED_POINT.symbolName,
            annotationType = MapAnnotationType.PICK,
        ),
    )

    /**
     * Backs annotations, findAnnotationId and setAnnotationPoints, and is kept apart from the
     * single dirty-tracked annotations above.
     */
    private var annotationStore = SearchResultsController()

    /**
     * Keeps track of pending operations for the overlay, for example, inserting and removing
     * items.
     */
    private val pendingOperations = ConcurrentLinkedQueue<MapAnnotationChange>()

    /**
     * The latest set of annotations.
     */
    val annotations: Observable<List<MapAnnotation2>>
        get() = annotationStore.results

    /**
     * The user's location while the position arrow is shown as active, otherwise null.
     */
    val activeUserLocation: GeoPoint2dDegrees?
        get() = if (userAnnotation.symbolName == MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_ACTIVE.symbolName) {
            // Only the selected-arrow symbol counts, so a device-mode arrow
            // (MAP_POSITION_ARROW_DEVICE_ACTIVE) yields null here too.
            userAnnotation.point
        } else {
            null
        }

    fun updatePositionArrow(
        deviceMode: Boolean,
        selected: Boolean,
    ) {
        // deviceMode wins over selected: (true, true) gives the device arrow, (false, true) the
        // active arrow, and (false, false) the 3D arrow.
        val symbolName = when {
            deviceMode -> MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_DEVICE_ACTIVE.symbolName
            selected -> MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_ACTIVE.symbolName
            else -> MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_3D.symbolName
        }
        // copy keeps the point and rotation and swaps only the symbol; assigning the whole value
        // goes through the delegate, as every user-arrow setter below does.
        userAnnotation = userAnnotation.copy(symbolName = symbolName)
    }

    fun setPositionArrowActive(active: Boolean) {
        val symbolName = when {
            active -> MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_ACTIVE.symbolName
            else -> MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_3D.symbolName
        }
        userAnnotation = userAnnotation.copy(symbolName = symbolName)
    }

    fun setUserBearing(bearing: Angle) {
        userAnnotation = userAnnotation.copy(rotation = bearing)
    }

    fun setUserLocation(point: GeoPoint2dDegrees) {
        userAnnotation = userAnnotation.copy(point = point)
    }

    /**
     * Removes the given annotation from the overlay.
     */
    fun drawAnnotationAt(overlay: MapOverlay.AnnotationOverlay, annotation: MapAnnotation2) {
        overlay.removeAnnotation(annotation.annotationType, annotation.annotationId)
    }

    fun setGenericPointLocation(point: GeoPoint2dDegrees) {
        genericPointAnnotation = genericPointAnnotation.copy(point = point)
    }

    fun setPickLocation(point: GeoPoint2dDegrees?) {
        // A null location is stored as GeoUtils.empty rather than null, and drawAnnotation decides
        // add or remove by calling GeoUtils.isValid on that point.
        pickAnnotation = pickAnnotation.copy(point = point ?: GeoUtils.empty)
    }

    fun findAnnotationId(
        point: GeoPoint2dDegrees,
        mbr: GeoRect2,
    ): Long? = annotationStore.selectNearestResult(point, mbr)

    /**
     * The points go to annotationStore, not to the overlay or the pending queue.
     */
    fun setAnnotationPoints(points: List<GeoPoint2dDegrees>) {
        annotationStore.setSearchResults(points)
    }

    /**
     * No refresh is requested here, so these changes are applied at the next doMapThreadWork pass,
     * unlike those sent through operationFlow.
     */
    fun enqueueOperations(operations: List<MapAnnotationChange>) {
        operations.forEach {
            pendingOperations.offer(it)
        }
    }

    fun drawAnnotation(
        overlay: MapOverlay.AnnotationOverlay,
        annotation: MapAnnotation2,
        mapCoordinateSystem: GeoCoordinateSystem,
    ) {
        when {
            // An invalid point makes drawAnnotationAt remove the annotation by its type and id
            // instead of adding it.
            GeoUtils.isValid(annotation.point) -> overlay.addAnnotation(annotation, mapCoordinateSystem)
            else -> drawAnnotationAt(overlay, annotation)
        }
    }

    /**
     * Applies the changed annotations and the pending operations to the overlay.
     */
    override fun doMapThreadWork(
        overlay: MapOverlay.AnnotationOverlay,
        mapCoordinateSystem: GeoCoordinateSystem,
    ) {
        // compareAndSet reads and clears in one step, so a flag set again after this point is not
        // lost and triggers a redraw on the next pass.
        if (hiddenDirty.compareAndSet(true, false)) {
            overlay.setVisible(hidden)
        }
        if (userAnnotationDirty.compareAndSet(true, false)) {
            drawAnnotation(
                overlay,
                userAnnotation,
                mapCoordinateSystem,
            )
        }
        if (pickAnnotationDirty.compareAndSet(true, false)) {
            drawAnnotation(
                overlay,
                pickAnnotation,
                mapCoordinateSystem,
            )
        }
        if (genericPointDirty.compareAndSet(true, false)) {
            drawAnnotation(
                overlay,
                genericPointAnnotation,
                mapCoordinateSystem,
            )
        }

        // Queued changes run after the single annotations, in the order they were offered.
        pendingOperations.drainQueue { op ->
            when (op) {
                is MapAnnotationChange.Add -> {
                    overlay.updateAnnotation(
                        op.annotation,
                        mapCoordinateSystem,
                    )
                }
                is MapAnnotationChange.Remove -> {
                    overlay.removeAnnotation(
                        op.annotationType,
                        op.annotationId,
                    )
                }
                is MapAnnotationChange.Update -> {
                    overlay.addAnnotation(
                        op.annotation,
                        mapCoordinateSystem,
                    )
                }
            }
        }
    }

    /**
     * Adapts a list of map annotations to the coordinate system of the map engine preferences.
     * Returns the annotations unchanged when no coordinate system is available.
     */
    suspend fun getMapAnnotationCoordinate(annotations: List<MapAnnotation2>): List<MapAnnotation2> {
        // The converted list keeps only annotations whose point GeoUtils.convertTo maps to a
        // non-null value; the others are dropped.
        val regionSettings = mapEnginePreferences.fetchCoordinateSystem() ?: return annotations
        return annotations.mapNotNull { annotation ->
            GeoUtils.convertTo(annotation.point, regionSettings)?.let {
                annotation.copy(point = it)
            }
        }
    }

    /**
     * Provides a transformer which projects [MapAnnotation2] results to match the
     * coordinate system of the map.
     */
    val coordinateProjector: ObservableTransformer<List<MapAnnotation2>, List<MapAnnotation2>>
        get() = ObservableTransformer { upstream ->
            upstream
                .compose(mapEnginePreferences.getMapCoordinateSystemTransformer())
                .map { (annotations, coordinateSystem) ->
                    annotations.mapNotNull { annotation ->
                        GeoUtils.convertTo(annotation.point, coordinateSystem)?.let { pt ->
                            annotation.copy(point = pt)
                        }
                    }
                }
        }

    /**
     * Produces a transformer which creates a pair of the previous and current values,
     * and performs a diff operation deriving a selection of events [MapAnnotationChange] from
     * the lists of annotations.
     */
    fun diffOperator(tag: String): ObservableTransformer<List<MapAnnotation2>, MapAnnotationChange> {
        // Annotations are keyed by annotationId; with duplicate ids associateBy keeps the last one
        // in the list.
        return ObservableTransformer { upstream ->
            upstream
                .map { results ->
                    results.associateBy { it.annotationId }
                }
                .pairWithPrevious()
                .flatMap { operations ->

                    val (old, new) = operations

                    // Key set differences: old {1, 2} and new {2, 3} give removed {1} and added
                    // {3}.
                    val removed = (old.keys - new.keys)
                    val added = (new.keys - old.keys)

                    // Values present under ids in both maps, minus the old values by equality.
                    // With old {1:A, 2:B} and new {2:B2, 3:C}, this leaves [B2] if B2 differs from
                    // B, and is empty if the two are equal.
                    val modified = (new - added).values - (old - removed).values

                    // Events for removed, added and modified annotations
                    Observable.fromIterable(
                        old.filterKeys { it in removed }
                            .values
                            .map {
                                // Events come out in a fixed order: all removals, then additions,
                                // then updates, each group in its map's iteration order.
                                MapAnnotationChange.Remove(it.annotationType, it.annotationId)
                            } +
                            new.filterKeys { it in added }
                                .values
                                .map {
                                    MapAnnotationChange.Add(it)
                                } +
                            modified.map {
                                MapAnnotationChange.Update(it)
                            },
                    )
                }
        }
    }

    /**
     * The change is queued before refresh is requested, so the render pass it triggers already
     * finds the change in the queue.
     */
    val operationFlow = Consumer<MapAnnotationChange> {
        pendingOperations.offer(it)
        renderRequester?.refresh()
    }
}
