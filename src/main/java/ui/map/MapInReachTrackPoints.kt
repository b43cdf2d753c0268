/*
 * Turns stored tracking points into map annotations, driven by a filter held in a relay seeded
 * from the view configuration. Each filter value switches to a new source, either an empty list or
 * the DAO's points minus those without a valid range. The result is shared and replayed to every
 * subscriber.
 */
package ui.map

import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationType
import di.providers.InReachTrackDao
import di.providers.TrackPoint
import geo3.GeoUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import app.map.MapAnnotation2
import app.map2.initialInReachTrackPointFilter
import io.reactivex.Observable
import app.livetrack.toValidRange

class MapInReachTrackPoints(
    private val inReachTrackPointDao: InReachTrackDao,
    mapViewConfiguration: MapViewConfiguration,
) {
    enum class Filter {
        SHOW_NOTHING,
        SHOW_CURRENT_SESSION,
    }

    /**
     * A BehaviorRelay hands its latest filter to each new subscriber, so the points stream starts
     * from the configured initial filter.
     */
    private val filterRelay =
        BehaviorRelay.createDefault<Filter>(mapViewConfiguration.initialInReachTrackPointFilter())

    /**
     * switchMap drops the previous DAO subscription whenever the filter changes;
     * replay(1).refCount keeps one upstream while anyone subscribes and gives late subscribers the
     * last list.
     */
    val visibleObservable: Observable<List<TrackPoint>> = filterRelay
        .switchMap(this::selectPoints)
        .replay(1)
        .refCount()

    /**
     * Each access builds a new mapped stream, but all of them share the single upstream of
     * visibleObservable.
     */
    val annotations: Observable<List<MapAnnotation2>>
        get() = visibleObservable.map { points ->
            points.map(this::createAnnotation)
        }

    private fun selectPoints(filter: Filter): Observable<List<TrackPoint>> {
        return when (filter) {
            Filter.SHOW_NOTHING -> Observable.just(emptyList())
            Filter.SHOW_CURRENT_SESSION ->
                inReachTrackPointDao.observePoints().map { points ->
                    points.filter { it.toValidRange() != null }
                }
        }
    }

    private fun createAnnotation(dbInReachTrackPoint: TrackPoint): MapAnnotation2 {
        // The empty-point fallback is only reached for points that selectPoints would already have
        // filtered out.
        val validRange = dbInReachTrackPoint.toValidRange() ?: GeoUtils.empty

        return MapAnnotation2(
            validRange,
            symbolName = MapAnnotationAtlasSymbol.LIVE_TRACK_POINT.symbolName,
            annotationType = MapAnnotationType.INREACH_TRACKING_POINT,
            annotationId = dbInReachTrackPoint.id,
        )
    }
}
