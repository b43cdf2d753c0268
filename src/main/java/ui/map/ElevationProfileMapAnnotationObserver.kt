/*
 * Places start, end and highlight markers for an elevation profile on the map and sends them to
 * the annotation controller while the owner is resumed. Callers push a start/end pair and a
 * highlighted point into two relays. These are combined into one three-item list, and each item is
 * sent to the controller's operation flow as an update. Each marker keeps a fixed id from the
 * enum, so every emission resends updates for the same three ids.
 */
package ui.map

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.map.MapAnnotation2
import app.map.MapAnnotationChange
import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapAnnotationType
import geo3.GeoPoint2dDegrees
import geo3.empty
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.ObservableSource

class ElevationProfileMapAnnotationObserver(private val controller: MapAnnotationController) : LifecycleObserver {

    /**
     * The ordinals double as annotation ids: Start is 0, End is 1 and Highlight is 2.
     */
    enum class LinePointIndex {
        Start,
        End,
        Highlight
    }

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * This relay has no initial value, so no annotations are produced until a start/end pair is
     * accepted.
     */
    val startEndSubject: BehaviorRelay<Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>> = BehaviorRelay.create()

    /**
     * It starts with the value from empty(), so the highlight never holds back the combined
     * stream.
     */
    val highlightSubject: BehaviorRelay<GeoPoint2dDegrees> = BehaviorRelay.createDefault(empty())

    /**
     * combineLatest emits again whenever either relay changes. A new highlight alone still yields
     * the same start and end markers plus the moved highlight, three items in all.
     */
    private val annotations: Observable<List<MapAnnotation2>> = Observable.combineLatest(startEndSubject.map(::createStartEndAnnotations), highlightSubject.map(::createHighlightAnnotation)) { startEndAnnotations, highlight ->
        startEndAnnotations + highlight
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        // Each emitted list is flattened into single update changes, so a list of three becomes
        // three separate emissions to the operation flow.
        disposables.add(annotations
            .flatMap(::wrapAnnotations)
            .subscribe(controller.operationFlow, ::logError))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        // clear disposes the subscription but keeps the container usable, so the next resume can
        // subscribe again.
        disposables.clear()
    }

    companion object {

        private fun wrapAnnotations(annotations: List<MapAnnotation2>): ObservableSource<MapAnnotationChange> = Observable.fromIterable<MapAnnotationChange>(annotations.map(MapAnnotationChange::Update))

        private fun createStartEndAnnotations(startEnd: Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>): List<MapAnnotation2> {
            val (start, end) = startEnd
            return listOf(
                MapAnnotation2(start, symbolName = MapAnnotationAtlasSymbol.LINE_NODE_START.symbolName, annotationType = MapAnnotationType.WAYPOINT, annotationId = LinePointIndex.Start.ordinal.toLong()),
                MapAnnotation2(end, symbolName = MapAnnotationAtlasSymbol.LINE_NODE_END.symbolName, annotationType = MapAnnotationType.WAYPOINT, annotationId = LinePointIndex.End.ordinal.toLong()),
            )
        }

        private fun createHighlightAnnotation(point: GeoPoint2dDegrees): MapAnnotation2 = MapAnnotation2(point, symbolName = MapAnnotationAtlasSymbol.PROFILE_SELECTED_POINT.symbolName, annotationType = MapAnnotationType.WAYPOINT, annotationId = LinePointIndex.Highlight.ordinal.toLong())

        private fun logError(throwable: Throwable) {
            timber.log.Timber.e(throwable)
        }
    }
}
