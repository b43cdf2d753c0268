/*
 * Builds map annotations for the points of stored lines, choosing which lines to show through a
 * filter. The annotations stream combines the current filter with the showStatus display setting
 * and switches to a repository stream of either one line or every line of a hunt. It loads each
 * line's points from LineDataStore, flattens them, and turns every point that has a symbol name
 * into a MapAnnotation2. Annotation ids are looked up in AnnotationIdRegistry before a new one is
 * assigned. annotationsForSegments and realtimeAnnotation build annotations on demand, outside
 * that stream.
 */
package app.map2

import app.library.entity.HuntRepository
import app.library.entity.LineEntity
import app.map.AnnotationIdRegistry
import app.map.LineDisplayPrefs
import app.map.MapAnnotation2
import app.playback.LineSegmentVisibleRange
import com.garmin.explore.assets.DogStateSymbolWithColor
import com.garmin.explore.assets.LineColor
import com.garmin.mapengine.MapAnnotationType
import geo3.GeoPoint2dDegrees
import geo3.toGeoPoint2dDegrees
import linedata.LineDataStore
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ui.details.point.LinePointModel
import ui.map.MapViewConfiguration
import java.util.UUID
import javax.inject.Inject

class LineAnnotationSource @Inject constructor(
  private val lineDataStore: LineDataStore,
  private val annotationIdGenerator: AnnotationIdRegistry,
  private val huntCollectionDao: HuntRepository,
  lineDisplaySettings: LineDisplayPrefs,
  mapViewConfiguration: MapViewConfiguration,
) {

  /**
   * Hidden always yields an empty annotation list. The other two variants select a single line by
   * UUID or all lines of a hunt.
   */
  sealed class AnnotationFilter {
    data class ShowForLine(val lineUuid: UUID) : AnnotationFilter()
    data class ShowForHunt(val huntUuid: UUID) : AnnotationFilter()
    object Hidden : AnnotationFilter()
  }

  /**
   * The relay starts with the configuration's initial filter, and as a BehaviorRelay it gives each
   * new subscriber the latest filter straight away.
   */
  private val filterSubject = BehaviorRelay.createDefault<AnnotationFilter>(
    mapViewConfiguration.initialAssetStatesFilter()
  )

  // While the display setting is off, the current filter is replaced by Hidden.
  val annotations: Observable<List<MapAnnotation2>> =
    Observable
      .combineLatest(
        filterSubject,
        lineDisplaySettings.stream()
          .map { it.showStatus }
          .distinctUntilChanged(),
        { filter: AnnotationFilter, shouldShow: Boolean -> if (shouldShow) filter else AnnotationFilter.Hidden }
      )
      .switchMap { pointsFor(it) }
      .map(::buildAnnotations)
      .replay(1)
      .refCount()

  /**
   * Because this runs inside switchMap, a new filter or setting value drops the previous
   * repository subscription before the new one starts.
   */
  private fun pointsFor(filter: AnnotationFilter): Observable<List<LinePointModel>> {
    val points: Observable<List<LineEntity>> = when (filter) {
      is AnnotationFilter.Hidden -> Observable.just(emptyList())
      is AnnotationFilter.ShowForLine -> huntCollectionDao.observeHunt(filter.lineUuid)
        .map { listOf(it) }
        .toObservable()
      is AnnotationFilter.ShowForHunt -> huntCollectionDao.observeHuntLines(filter.huntUuid)
        .toObservable()
    }

    // The per-line point lists are concatenated in line order into one flat list.
    return points
      .map { it.toLinePointModels() }
      .map { it.flatten() }
  }

  /**
   * LineDataStore.load runs inside the map for every line on each repository emission.
   */
  private fun List<LineEntity>.toLinePointModels(): List<List<LinePointModel>> =
    this.map { line ->
      LinePointModel.fromAssetState(line.uuid, line.colorIndex, lineDataStore.load(line.uuid))
    }

  /**
   * The id is fetched or assigned before the symbol check, so a point without a symbol name still
   * goes through the registry even though it is dropped from the result.
   */
  private fun buildAnnotations(lines: List<LinePointModel>): List<MapAnnotation2> =
    lines.mapNotNull { lm ->
      val lineUuid = lm.lineUuid.uuid
      val linePointId = lm.linePointIndex
      // Ids are keyed by the pair of line UUID and point index.
      val annotationId = annotationIdGenerator.getId(lineUuid, linePointId)
        ?: annotationIdGenerator.getOrAssignId(lineUuid, linePointId)
      lm.symbolRawName?.let { symbolRawName ->
        MapAnnotation2(
          point = lm.point.toGeoPoint2dDegrees(),
          isAxisAligned = true,
          symbolName = symbolRawName,
          annotationType = MapAnnotationType.ASSET,
          annotationId = annotationId,
        )
      }
    }

  /**
   * Filters an existing point list down to the visible segments instead of querying the
   * repository.
   */
  fun annotationsForSegments(
    visibleSegments: Set<LineSegmentVisibleRange>,
    allMapLinePoints: List<LinePointModel>
  ): List<MapAnnotation2> {
    // Keeps the points whose index lies in [start, end) of each visible segment.
    val pointsInSegments = visibleSegments.map { segment ->
      allMapLinePoints.filter {
        // For example, a segment with start 3 and end 6 keeps indices 3, 4 and 5. A point inside
        // two overlapping segments appears twice.
        it.linePointIndex >= segment.start && it.linePointIndex < segment.end
      }
    }.flatten()
    return buildAnnotations(pointsInSegments)
  }

  fun realtimeAnnotation(
    lineUuid: UUID,
    point: GeoPoint2dDegrees,
    lineColor: LineColor
  ): MapAnnotation2 {
    // The realtime id is keyed by the line UUID alone, so each line has one realtime annotation,
    // kept apart from its per-point ids.
    val annotationId = annotationIdGenerator.getId(lineUuid)
      ?: annotationIdGenerator.getOrAssignId(lineUuid)
    // isAxisAligned is not set here, so the MapAnnotation2 default applies, unlike the per-point
    // annotations.
    return MapAnnotation2(
      point = point,
      symbolName = DogStateSymbolWithColor.handleFor(lineColor),
      annotationType = MapAnnotationType.REALTIME_ASSET,
      annotationId = annotationId,
    )
  }
}
