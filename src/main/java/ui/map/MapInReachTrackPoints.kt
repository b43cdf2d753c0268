package ui.map

import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationType
import di.providers.InReachTrackDao
import di.providers.TrackPoint
import geo3.GeoUtils
import lq.b_2
import app.map.MapAnnotation2
import app.map2.initialInReachTrackPointFilter
import rs.q_2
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
     * The first filter comes from the map view configuration.
     */
    private val filterRelay =
        b_2.T1<Filter>(mapViewConfiguration.initialInReachTrackPointFilter())

    val visibleObservable: q_2<List<TrackPoint>> = filterRelay
        .n1(this::selectPoints)
        .Q0(1)
        .U1()

    val annotations: q_2<List<MapAnnotation2>>
        get() = visibleObservable.w0 { points ->
            points.map(this::createAnnotation)
        }

    private fun selectPoints(filter: Filter): q_2<List<TrackPoint>> {
        return when (filter) {
            // Emits one empty list, so no track points are shown.
            Filter.SHOW_NOTHING -> q_2.v0(emptyList())
            Filter.SHOW_CURRENT_SESSION ->
                inReachTrackPointDao.observePoints().w0 { points ->
                    points.filter { it.toValidRange() != null }
                }
        }
    }

    private fun createAnnotation(dbInReachTrackPoint: TrackPoint): MapAnnotation2 {
        val validRange = dbInReachTrackPoint.toValidRange() ?: GeoUtils.empty

        return MapAnnotation2(
            validRange,
            symbolName = MapAnnotationAtlasSymbol.LIVE_TRACK_POINT.symbolName,
            annotationType = MapAnnotationType.INREACH_TRACKING_POINT,
            annotationId = dbInReachTrackPoint.id,
        )
    }
}
