/*
 * Drives the map's playback display from the playback controller's streams, turning line models
 * and visible segment ranges into line operations, label changes and map annotations. start runs
 * on resume and puts every subscription into one CompositeDisposable, and stop runs on pause and
 * clears it, so the two calls must alternate. Line models become SetLine operations and a
 * LineDataUpdate, and after that each new pair of previous and current visible ranges is diffed
 * into SegmentRange operations while the matching annotations are pushed into a relay. Segment
 * styling and asset labels are built with combineLatest over one shared visible-range stream. They
 * stop at the first line list that holds a hunt with dogs, and the annotation relay's input stops
 * there too.
 */
package ui.collection.playback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.map.LineDisplayPrefs
import app.map.LineDisplaySettings
import app.map.MapAnnotation2 as MapAnnotation
import app.map.DistanceFormatter
import app.map.LabelChange
import app.map2.LineStyleFactory
import app.map.LineWithId
import app.map.MapAssetLabelData
import app.map.MapAssetLabelsId
import app.map.MapLineInfo
import app.map.pairWithPrevious

import com.garmin.explore.assets.Activity
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapAnnotationType
import com.garmin.mapengine.MapLineController

import com.jakewharton.rxrelay2.BehaviorRelay

import geomath.GeoCoordinateSystem

import app.map2.LineAnnotationSource

import app.playback.PlaybackLineController
import app.playback.LineSegmentVisibleRange
import app.playback.isHuntingWithDogs

import geo3.GeoPoint2dDegrees
import geo3.pathDistanceMeters

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable

import linesettings.speedThresholdUpdates

import optional.MaybeValue
import optional.valueOrNull

import units.DoubleMath

import ui.collection.LibraryObjectModel

import app.settings3.SchedulerProvider

class PlaybackLineObserver(
    private val playbackManager: PlaybackLineController,
    private val mapLineStyleManager: LineStyleFactory,
    private val mapLineController: MapLineController,
    private val schedulers: SchedulerProvider,
    private val mapAnnotationController: MapAnnotationController,
    private val mapAssetStatePoints: LineAnnotationSource,
    private val lineSettingsRepository: LineDisplayPrefs,
    private val assetLabelsOverlayController: AssetLabelsOverlayController,
    private val assetLabelDistanceFormatter: DistanceFormatter
) : LifecycleObserver {

    /**
     * Holds every subscription made in start. clear() in stop disposes them but, unlike dispose(),
     * leaves the container usable for the next resume.
     */
    private val disposables = CompositeDisposable()


    /**
     * Each call adds a full new set of subscriptions, so a second call without stop in between
     * would feed the same sinks twice.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        val lineData = playbackManager.lineModelsObservable
        // Each emission is one list holding a SetLine per (id, model) pair, and the subscription
        // is made on the io scheduler.
        val playbackLines = lineData
            .map(::toLineOperations)
            .subscribeOn(schedulers.io)
        // Emits only when at least one line is a hunt with dogs. It serves as the takeUntil
        // trigger that ends the styling, label and annotation pipelines below.
        val hunts = lineData
            .map { lineInfoList -> filterHuntingLines(lineInfoList) }
            .filter { it.isNotEmpty() }

        // Unpacks each list so the sink receives one SetLine per line, not a list.
        disposables.add(
            playbackLines
                .flatMapIterable { it }
                .subscribe(mapLineController.operationSink)
        )

        // Seeded with an empty list so the annotation combineLatest below can emit before any
        // playback data arrives.
        val assetsSubject = BehaviorRelay.createDefault(listOf<MapAnnotation>())
        val lineModels: Observable<List<PlaybackLineController.PlayBackLineModel>> =
            playbackManager.lineDataObservable.subscribeOn(schedulers.io)

        // Seeded with an empty list, then paired with the previous emission; every consumer reads
        // first as the previous ranges and second as the current ones. replay(1).refCount() shares
        // one upstream subscription among all subscribers while any remain, and hands late
        // subscribers the latest pair.
        val visibleRanges = playbackManager.visibleRangesObservable
            .startWith(listOf<LineSegmentVisibleRange>())
            .pairWithPrevious()
            .replay(1)
            .refCount()

        // switchMap drops the range-driven pipeline of the previous line-model list when a new
        // list arrives, so range diffs are always made against the current lines.
        disposables.add(
            lineModels
                .switchMap { lineModelList ->
                    buildLineOperations(visibleRanges, assetsSubject, lineModelList)
                }
                .subscribe(mapLineController.operationSink)
        )

        // Combine observables using combineLatest
        val segmentAttributes = Observable.combineLatest(
            lineModels
                .map { playbackLineModels -> toSegmentedLines(playbackLineModels) }
                .filter { it.isNotEmpty() },
            playbackLines.map(::toLineIds),
            lineSettingsRepository.speedThresholdUpdates(),
            visibleRanges.startWith(Pair(listOf<LineSegmentVisibleRange>(), listOf<LineSegmentVisibleRange>()))
        ) { lineData: List<LineWithId>, lineInfoList: List<MapLineInfo>, speedThreshold: MaybeValue<DoubleMath>, visibleRangesPair: Pair<List<LineSegmentVisibleRange>, List<LineSegmentVisibleRange>> ->
            projectLines(lineData, lineInfoList, speedThreshold, visibleRangesPair)
        }

        // As in the styling stream above, the ranges are seeded with a pair of empty lists so
        // labels can be built before the first range update. Line names come from a map keyed by
        // line id, built from the other controller stream.
        val assetLabels = Observable.combineLatest(
            lineModels
                .map { playbackLineModels -> toSegmentedLines(playbackLineModels) }
                .filter { it.isNotEmpty() },
            playbackManager.lineModelsObservable.map(::toLineInfoMap),
            lineSettingsRepository.stream(),
            visibleRanges.startWith(Pair(listOf<LineSegmentVisibleRange>(), listOf<LineSegmentVisibleRange>()))
        ) { lineData: List<LineWithId>, lineInfo: Map<Int, LibraryObjectModel.LibraryLineModel>, settings: LineDisplaySettings, ranges: Pair<List<LineSegmentVisibleRange>, List<LineSegmentVisibleRange>> ->
            buildLineOperationsFor(lineData, lineInfo, settings, ranges)
        }

        // Once a hunt appears, no more label changes are sent. Empty change lists are dropped, and
        // each LabelChange reaches the overlay on its own, RemoveLabels before InsertLabels.
        disposables.add(
            assetLabels
                .takeUntil(hunts)
                .filter { it.isNotEmpty() }
                .flatMapIterable { it }
                .subscribe(assetLabelsOverlayController.labelSink)
        )

        // Sends SegmentAttributes operations one by one until the first hunt appears, and skips
        // lists with no line to style.
        disposables.add(segmentAttributes
            .takeUntil(hunts)
            .filter { it.isNotEmpty() }
            .flatMapIterable { it }
            .subscribe(mapLineController.operationSink)
        )

        // Map annotations: filter out assets if lineSettings.showStatus is false
        disposables.add(
            Observable.combineLatest(
                assetsSubject.hide().takeUntil(hunts),
                lineSettingsRepository.stream().map { it.showStatus }.distinctUntilChanged()
            ) { annotations, showStatus ->  annotations.filterAnnotations(showStatus) }
                .compose(mapAnnotationController.coordinateProjector)
                .compose(mapAnnotationController.diffOperator("annotations"))
                .subscribe(mapAnnotationController.operationFlow)
        )
    }

    /**
     * Clearing here instead of disposing lets the next ON_RESUME call start again with the same
     * container.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        disposables.clear()
    }

    /**
     * Maps each (id, model) pair to a SetLine carrying the style and coordinate system built by
     * toMapLineInfo.
     */
    private fun toLineOperations(lineInfoList: List<Pair<Int, LibraryObjectModel.LibraryLineModel>>): List<MapLineController.LineOperation.SetLine> {
        return lineInfoList.map { (lineId, lineInfo) ->
            MapLineController.LineOperation.SetLine(
                toMapLineInfo(lineId, lineInfo)
            )
        }
    }

    /**
     * Builds the ordered stream for one line-model list: a LineDataUpdate holding every segmented
     * line, then a collapsed SegmentRange per segment, then one batch of SegmentRange operations
     * per visible-range pair. At each step the current annotations are also pushed into
     * annotationsRelay.
     */
    private fun buildLineOperations(
        playbackLineRx: Observable<Pair<List<LineSegmentVisibleRange>, List<LineSegmentVisibleRange>>>,
        annotationsRelay: BehaviorRelay<List<MapAnnotation>>,
        playbackLineModels: List<PlaybackLineController.PlayBackLineModel>
    ): ObservableSource<MapLineController.LineOperation> {
        // One (nothing visible, every segment collapsed) pair per line
        val initialVisibleRanges = playbackLineModels.map { it.segmentedLineWithLineId }.map { lineWithId ->
            Pair(
                emptyList<LineSegmentVisibleRange>(),
                lineWithId.segmentedLine.getPositionsPerSegment().mapIndexed { index, _ ->
                    LineSegmentVisibleRange(
                        lineId = lineWithId.lineId,
                        segmentIndex = index,
                        start = 0,
                        end = 0
                    )
                }
            )
        }

        // startWith(Iterable) emits each per-line pair separately. For example, a line with 3
        // segments first yields SegmentRange(id, 0..2, 0, 0), since all three collapsed ranges are
        // new compared with the empty previous list.
        val annotations = playbackLineRx
            .startWith(initialVisibleRanges)
            .map { visiblePair ->
                computeAnnotationDiff(playbackLineModels, visiblePair)
            }
            .doOnNext { pair ->
                emitAnnotations(annotationsRelay, pair)
            }
            .map { it.first }
            .flatMapIterable { it }

        val linesData = MapLineController.LineOperation.LineDataUpdate(
            playbackLineModels.map { it.segmentedLineWithLineId }
        )

        // startWith makes the sink receive the line data before any SegmentRange for those lines.
        return annotations
            .startWith(linesData)
    }

    /**
     * Returns the line operations for one range transition together with the annotations to show
     * for the current ranges.
     */
    private fun computeAnnotationDiff(
        playbackLineModels: List<PlaybackLineController.PlayBackLineModel>,
        pair: Pair<List<LineSegmentVisibleRange>, List<LineSegmentVisibleRange>>
    ): Pair<List<MapLineController.LineOperation>, List<MapAnnotation>> {
        val (prevVisibleRanges, visibleRanges) = pair
        val segments = visibleRanges - prevVisibleRanges
        val removedSegments = prevVisibleRanges - visibleRanges

        // Removed ranges come before new ones in the result. A segment whose range changed is
        // first collapsed to 0..0 and then set to its new bounds.
        val invalidateSegments = removedSegments.map {
            MapLineController.LineOperation.SegmentRange(
                it.lineId,
                it.segmentIndex,
                0,
                0
            )
        }
        val newSegments = segments.map {
            MapLineController.LineOperation.SegmentRange(
                it.lineId,
                it.segmentIndex,
                it.start,
                it.end
            )
        }

        // At most one annotation per line, the first one built from that line's current ranges.
        // Lines with no visible range or no annotation add nothing.
        val assetsData = playbackLineModels.mapNotNull { playbackLine ->
            mapAssetStatePoints.annotationsForSegments(
                visibleRanges.filter { it.lineId == playbackLine.segmentedLineWithLineId.lineId }.toSet(),
                playbackLine.linePoints
            ).firstOrNull()
        }

        // For each hunting-with-dogs line with visible points, a real-time annotation is placed at
        // the first point of its visible path, drawn in the line's colour.
        val huntingWithDogsData = visibleRanges
            .toList()
            .groupVisibleRangesByLine(playbackLineModels.map { it.segmentedLineWithLineId })
            .let { visibleRangesByLine ->
                playbackLineModels
                    .filter { it.isHuntingWithDogs() }
                    .mapNotNull { playbackLine ->
                        visibleRangesByLine[playbackLine.segmentedLineWithLineId.lineId]?.firstOrNull()
                            ?.let { point ->
                                mapAssetStatePoints.realtimeAnnotation(
                                    playbackLine.lineUUID,
                                    point,
                                    playbackLine.lineColor
                                )
                            }
                    }
            }

        return Pair(
            invalidateSegments + newSegments,
            assetsData + huntingWithDogsData
        )
    }

    /**
     * Sends only the annotation half of the pair. The relay feeds the annotation combineLatest in
     * start, where the latest list replaces the previous one.
     */
    private fun emitAnnotations(
        annotationsRelay: BehaviorRelay<List<MapAnnotation>>,
        pair: Pair<Any?, List<MapAnnotation>>
    ) {
        annotationsRelay.accept((pair.second))
    }

    private fun toSegmentedLines(list: List<PlaybackLineController.PlayBackLineModel>): List<LineWithId> {
        return list.map { it.segmentedLineWithLineId }
    }

    private fun toLineIds(list: List<MapLineController.LineOperation.SetLine>): List<MapLineInfo> {
        return list.map { it.line }
    }

    /**
     * Styles a line only when a MapLineInfo with its id exists and at least one current range for
     * it has start != end. Fully collapsed or absent lines produce no operations. The previous
     * ranges in the pair are ignored.
     */
    private fun projectLines(
        lineData: List<LineWithId>,
        lineInfoList: List<MapLineInfo>,
        speedThreshold: MaybeValue<DoubleMath>,
        visibleRangesPair: Pair<List<LineSegmentVisibleRange>, List<LineSegmentVisibleRange>>
    ): List<MapLineController.LineOperation> {
        val visibleRanges = visibleRangesPair.second
        return lineData
            .mapNotNull { segmentedLineWithId ->
                lineInfoList
                    .firstOrNull { it.lineId == segmentedLineWithId.lineId }
                    ?.let { lineInfo ->
                        visibleRanges
                            .filter { it.lineId == segmentedLineWithId.lineId }
                            .takeIf { listFilterLine ->
                                listFilterLine.isNotEmpty() &&
                                        !listFilterLine.all { it.start == it.end }
                            }
                            ?.takeIf { visibleRanges.map { it.lineId }.contains(segmentedLineWithId.lineId) }
                            ?.let {
                                toSegmentAttributes(
                                    segmentedLineWithId,
                                    lineInfo,
                                    speedThreshold
                                )
                            }
                    }
            }
            .flatten()
    }

    /**
     * If an id appears twice, toMap keeps the later model.
     */
    fun toLineInfoMap(list: List<Pair<Int, LibraryObjectModel.LibraryLineModel>>): Map<Int, LibraryObjectModel.LibraryLineModel> {
        return list.map { (lineId, lineInfo) -> lineId to lineInfo }.toMap()
    }

    private fun buildLineOperationsFor(
        lineData: List<LineWithId>,
        lineInfo: Map<Int, LibraryObjectModel.LibraryLineModel>,
        settings: LineDisplaySettings,
        visibleRangesPair: Pair<List<LineSegmentVisibleRange>, List<LineSegmentVisibleRange>>
    ): List<LabelChange> {
        val (prevVisibleRanges, visibleRanges) = visibleRangesPair
        return buildChangesFor(lineData, lineInfo, settings, prevVisibleRanges, visibleRanges)
    }

    /**
     * Models that are not Activity are excluded, because the safe cast yields null, which never
     * equals HUNTING_WITH_DOGS.
     */
    fun filterHuntingLines(lineInfoList: List<Pair<Int, LibraryObjectModel.LibraryLineModel>>): List<LibraryObjectModel.LibraryLineModel> {
        return lineInfoList
            .map { (_, lineInfo) -> lineInfo }
            .filter { lineInfo ->
                (lineInfo as? LibraryObjectModel.LibraryLineModel.Activity)?.let { Activity.findBySportAndSubSport(it.sport, it.subSport) } == Activity.HUNTING_WITH_DOGS
            }
    }

    /**
     * With showStatus off, only ASSET annotations are dropped; all other annotation types pass
     * through.
     */
    private fun List<MapAnnotation>.filterAnnotations(showAnnotations: Boolean): List<MapAnnotation> {
        return if (!showAnnotations) {
            this.filterNot { it.annotationType == MapAnnotationType.ASSET }
        } else {
            this
        }
    }

    /**
     * Produces at most two changes. With names and distances both off, it removes every known
     * line's label. Otherwise it removes labels for lines that left the visible set or have no
     * visible points, and inserts a label at the end of each remaining line's visible path.
     */
    fun buildChangesFor(
        lineData: List<LineWithId>,
        lineInfo: Map<Int, LibraryObjectModel.LibraryLineModel>,
        settings: LineDisplaySettings,
        prevVisibleRanges: List<LineSegmentVisibleRange>,
        currVisibleRanges: List<LineSegmentVisibleRange>
    ): List<LabelChange> {
        // If both distance and name are off → remove all labels
        if (!settings.showDistances && !settings.showNames) {
            // Covers every id in lineInfo, visible or not, so no label is left behind while both
            // settings are off.
            return listOf(
                LabelChange.RemoveLabels(
                    lineInfo.keys.map { id ->
                        MapAssetLabelsId(id.toULong())
                    }
                )
            )
        }

        // Maps each line that has a current range to its visible points; see
        // groupVisibleRangesByLine.
        val visibleRangesByLine = currVisibleRanges.groupVisibleRangesByLine(lineData)

        // Lines with non-empty ranges
        val filteredPoints = visibleRangesByLine
            .filter { it.value.isNotEmpty() }
            .mapNotNull { (lineId, linePoints) ->
                val last = linePoints.lastOrNull()
                // Second-to-last point. With a single visible point the index is -1 and getOrNull
                // returns null.
                val previous = linePoints.getOrNull(linePoints.size - 2)

                // The label sits on the last visible point, and the previous point is passed along
                // with it.
                last?.let { lastPoint ->
                    buildAssetLabelData(
                        lastPoint,
                        previous,
                        linePoints.pathDistanceMeters().meters,
                        lineInfo[lineId]?.name,
                        lineId.toULong(),
                        settings.showNames
                    )
                }

            }

        // Lines that are no longer visible
        val removedPoints = prevVisibleRanges.map { it.lineId }
            .filterNot { lineId -> currVisibleRanges.any { it.lineId == lineId } }
            .map { it.toULong() }
        // Lines whose visible range holds no points
        val emptyPoints = visibleRangesByLine
            .filter { it.value.isEmpty() }
            .map { (lineId, _) -> lineId.toULong() }

        // Remove labels of both kinds
        val listOfRemoveLabels = (removedPoints + emptyPoints).map { MapAssetLabelsId(it) }

        // Both lists are returned even when empty. RemoveLabels comes first, so removals are
        // applied before insertions.
        val insertLabels = LabelChange.InsertLabels(filteredPoints)

        return listOf(LabelChange.RemoveLabels(listOfRemoveLabels), insertLabels)
    }

    /**
     * Splits the line by the speed threshold and emits one SegmentAttributes per segment index.
     * When no threshold is set, null is passed.
     */
    fun toSegmentAttributes(
        segmentedLineWithId: LineWithId,
        lineInfo: MapLineInfo,
        speedThreshold: MaybeValue<DoubleMath>
    ): List<MapLineController.LineOperation> {
        return segmentedLineWithId.segmentedLine
            .groupBySpeedThreshold(speedThreshold.valueOrNull())
            .map { (segmentIndex, intRanges) ->
                if (intRanges.isEmpty()) {
                    // An empty range list gives an empty attribute set, so that segment carries no
                    // extra styling.
                    MapLineController.LineOperation.SegmentAttributes(
                        lineId = segmentedLineWithId.lineId,
                        segmentIndex = segmentIndex,
                        attributes = emptySet()
                    )
                } else {
                    MapLineController.LineOperation.SegmentAttributes(
                        lineId = segmentedLineWithId.lineId,
                        segmentIndex = segmentIndex,
                        attributes = mapLineStyleManager.buildSegments(intRanges, lineInfo.style).toSet()
                    )
                }
            }
    }

    /**
     * The hunt flag handed to the style builder uses the same sport/sub-sport check as
     * filterHuntingLines. A model without a coordinate falls back to WGS84.
     */
    fun toMapLineInfo(lineId: Int, item: LibraryObjectModel.LibraryLineModel): MapLineInfo {
        return MapLineInfo(
            lineId = lineId,
            style = mapLineStyleManager.getHuntLineStyle(
                item.color,
                (item as? LibraryObjectModel.LibraryLineModel.Activity)?.let { Activity.findBySportAndSubSport(it.sport, it.subSport) } == Activity.HUNTING_WITH_DOGS
            ),
            coordinateSystem = item.coordinate?.coordinateSystem ?: GeoCoordinateSystem.WGS84
        )
    }

    /**
     * The label text is the raw name only when showName is true and a name exists, otherwise the
     * empty string. labelPrefix is always empty.
     */
    fun buildAssetLabelData(
        currentPoint: GeoPoint2dDegrees,
        previousPoint: GeoPoint2dDegrees?,
        geoDistance: Double,
        rawName: String?,
        lineId: ULong,
        showName: Boolean
    ): MapAssetLabelData {
        val labelValue: String = if (showName && rawName != null) {
            rawName
        } else {
            ""
        }

        return MapAssetLabelData(
            labelId = MapAssetLabelsId(lineId),
            coordinate = currentPoint,
            previousLabelPosition = previousPoint,
            labelValue = labelValue,
            labelPrefix = ""
        )
    }
    /**
     * Uses only the first range of each line, sorted or not. Example: segments
     * [[p0,p1,p2],[p3,p4,p5],[p6]] with range (segment 1, start 0, end 2) give [p0,p1,p2,p3,p4].
     */
    fun List<LineSegmentVisibleRange>.groupVisibleRangesByLine(
        lineData: List<LineWithId>
    ): Map<Int, List<GeoPoint2dDegrees>> {
        return this.groupBy { it.lineId }
            .map { (lineId, sortedRanges) ->
                val range = sortedRanges.first()
                // A line id missing from lineData maps to an empty list, which buildChangesFor
                // then treats as a label to remove.
                val linePoints = lineData
                    .firstOrNull { it.lineId == lineId }
                    ?.segmentedLine
                    ?.let { segmentedLine ->
                        // Positions up to the end of the visible range
                        segmentedLine.getPositionsPerSegment()
                            .mapIndexed { segmentIndex, positions ->
                                when {
                                    segmentIndex < range.segmentIndex -> positions // Segments before the range are kept whole
                                    segmentIndex == range.segmentIndex -> positions.filterIndexed { pointIndex, _ ->
                                        pointIndex >= range.start && pointIndex < range.end
                                    }
                                    else -> null
                                }
                            }
                            .mapNotNull { it } // Filter out null values
                            .flatten() // Combine all valid segment points into a single list
                    }
                    .orEmpty()
                lineId to linePoints // Return a pair of lineId and its linePoints
            }
            .toMap()
    }

}
