/*
 * Drives map playback of a set of library lines. The UUIDs placed in playbackLines are looked up
 * in the library and given registry line ids. They are then loaded with their point data and kept
 * only when they have positions and a timestamp above zero. Their per-segment time ranges are
 * merged into playback segments, and the selected segment combined with the timer relay yields
 * three streams: map bounds to frame, the played index range of each line segment, and the clamped
 * playback time. Control methods only write relays, and the streams react to those writes; hidden
 * lines leave the bounds and visible-range streams but not the segment list.
 */
package app.playback

import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import app.library.entity.LibraryDao
import geo3.GeoRect2 as GeoBounds
import geo.boundsOf
import geo.mergeBounds
import library.LibraryLineMapper
import library.forModel
import ui.collection.LibraryObjectModel.LibraryLineModel
import linedata.LineDataStore
import app.map.LineIdRegistry
import app.map.LineWithId
import com.jakewharton.rxrelay2.BehaviorRelay
import optional.MaybeValue
import optional.toMaybeValue
import io.reactivex.Observable
import app.settings3.RelayDelegate
import app.settings3.SchedulerProvider
import app.shared.variant.LineVisibility
import app.shared.variant.PlaybackLineDisplaySettings
import ui.details.point.LinePointModel
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Implements PlaybackLineDisplaySettings through the hidden-line relay; every stream below is
 * built once, at construction.
 */
class PlaybackLineController(
    private val collectionDao: LibraryDao,
    private val lineDataStore: LineDataStore,
    private val lineIdGenerator: LineIdRegistry,
    collectionDbToUiConverter: LibraryLineMapper,
    schedulers: SchedulerProvider
) : PlaybackLineDisplaySettings {

    /**
     * One loaded line ready for playback: its segmented geometry with its line id, optional point
     * models, and the colour and sport fields taken from the library model.
     */
    data class PlayBackLineModel(
        val segmentedLineWithLineId: LineWithId,
        val linePoints: List<LinePointModel>,
        val lineUUID: UUID,
        val lineColor: LineColor,
        val sport: Int,
        val subSport: Int
    )

    /**
     * An empty list emits nothing further down, because lineModelsObservable filters it out, so
     * the streams keep their last lines.
     */
    private val playbackLinesRelay = BehaviorRelay.createDefault(emptyList<UUID>())
    /**
     * Elapsed playback time from the start of the current segment, in the same units as line
     * timestamps; the setters below clamp it at zero.
     */
    private val playbackTimeRelay = BehaviorRelay.createDefault(0u)
    /**
     * Starts at playbackIntervals.first(), which is 1; stepPlaybackTime replaces it with the last
     * step size.
     */
    private val playbackTimeIntervalRelay =
        BehaviorRelay.createDefault(playbackIntervals.first())
    private val playbackSegmentIndexRelay = BehaviorRelay.createDefault(0)
    /**
     * Emits only to mark a seek as a buffer boundary for the bounds stream; its value carries no
     * data.
     */
    private val refreshRelay = BehaviorRelay.createDefault(Unit)

    /**
     * Holds UUIDs; they are mapped to registry line ids only when filtering.
     */
    private val hiddenLinesRelay = BehaviorRelay.createDefault(emptyList<UUID>())

    var playbackLines by RelayDelegate(playbackLinesRelay)

    private var playbackTime by RelayDelegate(playbackTimeRelay)

    var playbackTimeInterval: Int by RelayDelegate(playbackTimeIntervalRelay)
        private set

    var playbackSegmentIndex: Int by RelayDelegate(playbackSegmentIndexRelay)
        private set

    var hiddenLines by RelayDelegate(hiddenLinesRelay)
        private set

    /**
     * Each non-empty UUID list replaces the previous library query. Every model is paired with its
     * registry line id, reusing an existing id or assigning one, so hidden UUIDs can later be
     * matched by id. replay(1).refCount() shares one upstream and hands the latest value to late
     * subscribers.
     */
    val lineModelsObservable = playbackLinesRelay
        .filter { uuids -> uuids.isNotEmpty() }
        .switchMap { uuids ->
            collectionDao.observeLinesByUuids(uuids)
                .toObservable()
        }
        .compose(collectionDbToUiConverter.listMapper)
        .map { lineModels ->
            lineModels.map { lineModel ->
                val lineId = lineIdGenerator.findLineId(lineModel.uuid)
                (lineId ?: lineIdGenerator.getOrAssignLineId(lineModel.uuid)) to lineModel
            }
        }
        .subscribeOn(schedulers.io)
        .doOnNext {

        }
        .replay(1)
        .refCount()

    val lineDataObservable = lineModelsObservable
        .map { lineModels ->
            lineModels.map { (lineId, model) ->
                val data = lineDataStore.load(model.uuid)
                val points = model.forModel(data)
                // Point models are built only when the points part exists and holds at least one
                // asset state; otherwise the line plays back with none.
                val linePoints = if (data.hasPointsPart() && data.pointsPart.assetStatesCount != 0) {
                    LinePointModel.fromAssetState(model.uuid, model.color.rawIndex, data)
                } else {
                    emptyList()
                }

                // Models that are not LibraryLineModel.Activity get sport and subSport 0.
                PlayBackLineModel(
                    segmentedLineWithLineId = LineWithId(points.segmentedLine, lineId),
                    linePoints = linePoints,
                    lineUUID = model.uuid,
                    lineColor = model.color,
                    sport = (model as? LibraryLineModel.Activity)?.sport ?: 0,
                    subSport = (model as? LibraryLineModel.Activity)?.subSport ?: 0
                )
            }.filter { line ->
                // Lines without points or without any timestamp after zero cannot be played back
                val segmentedLine = line.segmentedLineWithLineId.segmentedLine
                segmentedLine.positions.isNotEmpty() && segmentedLine.timestamps.any { it > 0u }
            }
        }
        .filter { lines -> lines.isNotEmpty() }
        .subscribeOn(schedulers.io)
        .doOnNext {

        }
        .replay(1)
        .refCount()

    /**
     * Re-filters the latest loaded lines each time the hidden set changes; a hidden UUID with no
     * registered id matches nothing.
     */
    private val filteredLineDataObservable = lineDataObservable
        .switchMap { lineModels ->
            hiddenLinesRelay.map { hiddenLines ->
                val hiddenSegmentedIds = hiddenLines.mapNotNull { hiddenLineUUid ->
                    lineIdGenerator.findLineId(hiddenLineUUid)
                }

                lineModels.filter { line ->
                    !hiddenSegmentedIds.contains(
                        line.segmentedLineWithLineId.lineId
                    )
                }
            }
        }
        .subscribeOn(schedulers.io)
        .doOnNext {

        }
        .replay(1)
        .refCount()

    /**
     * Emits the merged segment list with a selected index. Each new list selects its last index;
     * later index writes follow, while skip(1) drops the relay's replayed value so a new list does
     * not inherit a stale index.
     */
    val playbackSegmentsInfoObservable = lineDataObservable
        .map { playbackLines ->
            // A range is merged into the first range that ends less than an hour before it starts
            getTimeInfoList(playbackLines).fold(emptyList<PlaybackTimeInfo>()) { mergedTimeInfos, timeInfo ->
                val mergeIndex = mergedTimeInfos.indexOfFirst { merged ->
                    timeInfo.start < merged.end + ONE_HOUR_SECONDS.toUInt()
                }

                // E.g. with [0,100] already merged, [3000,4000] joins it since 3000 < 3700, giving
                // [0,4000]; then [8000,9000] starts a new entry since 8000 is not below 7600.
                if (mergeIndex == -1) {
                    mergedTimeInfos + timeInfo
                } else {
                    mergedTimeInfos.mapIndexed { index, merged ->
                        if (index == mergeIndex) {
                            PlaybackTimeInfo(
                                minOf(timeInfo.start, merged.start),
                                maxOf(timeInfo.end, merged.end)
                            )
                        } else {
                            merged
                        }
                    }
                }
            }
        }
        .subscribeOn(schedulers.io)
        .switchMap { timeInfoList ->
            playbackSegmentIndexRelay
                .skip(1L)
                .startWith(timeInfoList.lastIndex)
                .map { PlaybackSegmentsInfo(timeInfoList, it) }
        }
        .doOnNext {

        }
        .replay(1)
        .refCount()

    private val currentTimeInfoObservable = playbackSegmentsInfoObservable
        .map { it.currentSegment }
        .doOnNext {

        }
        .replay(1)
        .refCount()

    /**
     * Bounds to frame: the current segment's range is cut to its start plus a look-ahead timer,
     * and the positions of each visible line inside that window are merged into one rectangle.
     */
    val playbackMbrObservable = Observable.combineLatest(
        filteredLineDataObservable.map { lines -> lines.map { it.segmentedLineWithLineId } },
        currentTimeInfoObservable.switchMap { timeInfo ->
            val intervalObservable = playbackTimeIntervalRelay.distinctUntilChanged().share()
            // A seek or an interval change closes a buffer window; the last time seen in that
            // window restarts the sampled timer, and windows with no time are dropped.
            val bufferBoundary = Observable.merge(refreshRelay, intervalObservable)

            // buffer(1, 5) passes one time value out of every five, so the bounds change only
            // every fifth tick, and interval * 5 adds five steps of look-ahead; e.g. timer 10 with
            // interval 2 gives offset 20, so the window ends at start + 20, clamped to the segment
            // end.
            Observable.combineLatest(
                intervalObservable,
                playbackTimeRelay.buffer(bufferBoundary)
                    .filter { it.isNotEmpty() }
                    .map { it.last() }
                    .startWith(0u)
                    .switchMap { timerStart ->
                        playbackTimeRelay
                            .skip(1L)
                            .startWith(timerStart)
                            .buffer(1, 5)
                            .map { it.last() }
                    }
            ) { interval, timer ->
                timer + (interval * 5).toUInt()
            }
                .map { timerOffset ->
                    timeInfo.copy(
                        end = (timeInfo.start + timerOffset).coerceIn(timeInfo.start, timeInfo.end)
                    )
                }
                .distinctUntilChanged()
                .doOnNext {

                }
        }
    ) { segmentedLines, partialPlaybackTimeInfo ->
        val bounds = segmentedLines.mapNotNull { lineWithId ->
            val timestamps = lineWithId.segmentedLine.timestamps
            // Indices span the whole line's timestamps, so the positions from the first at or
            // after the window start to the last at or before its end are framed.
            val startIndex = timestamps.indexOfFirst { it >= partialPlaybackTimeInfo.start }
            val endIndex = timestamps.indexOfLast { it <= partialPlaybackTimeInfo.end }

            // A line with no timestamp on one side of the window adds no bounds.
            if (startIndex != -1 && endIndex != -1) {
                boundsOf(lineWithId.segmentedLine.positions.subList(startIndex, endIndex + 1))
            } else {
                null
            }
        }

        // With no line inside the window the result is an empty MaybeValue.
        if (bounds.isEmpty()) {
            MaybeValue.empty<GeoBounds>()
        } else {
            bounds.reduce { merged, next -> mergeBounds(merged, next, true).second }.toMaybeValue()
        }
    }
        .subscribeOn(schedulers.io)
        .doOnNext {

        }

    /**
     * Played part of every segment of every visible line; here the window runs from the segment
     * start to start plus timer, without clamping to the segment end.
     */
    val visibleRangesObservable = Observable.combineLatest(
        filteredLineDataObservable.map { lines -> lines.map { it.segmentedLineWithLineId } },
        currentTimeInfoObservable.switchMap { timeInfo ->
            playbackTimeRelay.map { timer -> timeInfo.copy(end = timeInfo.start + timer) }
        }
    ) { segmentedLines, partialPlaybackTimeInfo ->
        segmentedLines.map { lineWithId ->
            lineWithId.segmentedLine.getTimestampsPerSegment().mapIndexed { segmentIndex, timestamps ->
                val startIndex = timestamps.indexOfFirst { it >= partialPlaybackTimeInfo.start }
                val endIndex = timestamps.indexOfLast { it <= partialPlaybackTimeInfo.end }

                // The range is [startIndex, endIndex + 1) within the segment; e.g. timestamps [5,
                // 10, 15] with a window 0..12 give 0 to 2.
                if (startIndex != -1 && endIndex != -1) {
                    LineSegmentVisibleRange(lineWithId.lineId, segmentIndex, startIndex, endIndex + 1)
                } else {
                    // A segment outside the window still emits an empty 0..0 range, so every
                    // segment appears in the list.
                    LineSegmentVisibleRange(lineWithId.lineId, segmentIndex, 0, 0)
                }
            }
        }.flatten()
    }
        .distinctUntilChanged()
        .subscribeOn(schedulers.io)
        .doOnNext {

        }

    /**
     * Timer as shown to the user, never above the current segment's duration; repeated values are
     * dropped.
     */
    val playbackTimeObservable = Observable.combineLatest(
        currentTimeInfoObservable,
        playbackTimeRelay
    ) { currentTimeInfo, timer ->
        timer.coerceAtMost(currentTimeInfo.duration)
    }
        .distinctUntilChanged()
        .doOnNext {

        }

    /**
     * Writes a new list, so the hidden-line filter recomputes.
     */
    override fun setLineVisibility(lineId: UUID, isVisible: Boolean) {

        hiddenLines = if (isVisible) {

            hiddenLines - lineId
        } else {
            hiddenLines + lineId
        }
    }

    /**
     * Enabled means absent from the hidden list; only UUIDs currently in playbackLines are
     * reported.
     */
    override fun getLineVisibilities() = playbackLines.map {
        LineVisibility(
            uuid = it,
            enabled = hiddenLines.contains(it).not()
        )
    }

    /**
     * Hiding all copies the current playbackLines, so lines added afterwards stay visible.
     */
    override fun setAllLinesVisible(isVisible: Boolean) {
        hiddenLines = if (isVisible) {
            emptyList()
        } else {
            playbackLines
        }
    }

    /**
     * Builds one range per segment of every line, sorted by start, which the merge fold needs so
     * that earlier ranges absorb later ones.
     */
    private fun getTimeInfoList(
        playbackLines: List<PlayBackLineModel>
    ): List<PlaybackTimeInfo> {
        // Dog-hunting lines are told apart by their sport and subSport pair.
        val (dogLines, otherLines) = playbackLines.partition { line ->
            Activity.findBySportAndSubSport(line.sport, line.subSport) == Activity.HUNTING_WITH_DOGS
        }

        // Only the ranges of lines other than dog tracks are checked for validity
        val otherTimeInfos = otherLines.map { it.segmentedLineWithLineId.segmentedLine }
            .flatMap { it.getTimestampsPerSegment() }
            .map { PlaybackTimeInfo(it.first(), it.last()) }
            .filter { it.hasLength }

        // Dog segments are kept even when their range has no length.
        val dogTimeInfos = dogLines.map { it.segmentedLineWithLineId.segmentedLine }
            .flatMap { it.getTimestampsPerSegment() }
            .map { PlaybackTimeInfo(it.first(), it.last()) }

        return (otherTimeInfos + dogTimeInfos).sortedBy { it.start }
    }

    /**
     * Sets the time to 0, selects segment 0 and shows all lines again.
     */
    fun resetPlayback() {

        playbackTime = 0u
        playbackSegmentIndex = 0

        hiddenLines = emptyList()
    }

    /**
     * The time is zeroed before the index changes, so streams that switch to the new segment read
     * 0 from the time relay when they resubscribe.
     */
    fun restartAtSegment(segmentIndex: Int) {

        playbackTime = 0u

        playbackSegmentIndex = segmentIndex
    }

    /**
     * Negative times clamp to 0, e.g. -3 becomes 0u; the refresh signal then closes the bounds
     * buffer so sampling restarts from the new time.
     */
    fun seekPlaybackTime(progresTime: Int) {

        playbackTime = progresTime.coerceAtLeast(0).toUInt()

        refreshRelay.accept(Unit)
    }

    fun stepPlaybackTime(step: Int) {

        // The sum is taken as a Long so a negative step subtracts, e.g. 10 + (-4) = 6, and a
        // result below zero is clamped to 0u.
        playbackTime = (this.playbackTime.toLong() + step).coerceAtLeast(0L).toUInt()

        // Only a changed step writes the interval, which the bounds stream also treats as a buffer
        // boundary.
        if (this.playbackTimeInterval != step) {
            this.playbackTimeInterval = step
        }
    }

    companion object {

        /**
         * 3600, the gap below which segment ranges are merged.
         */
        private val ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1).toInt()

        /**
         * Doubling step sizes; the first is the default interval.
         */
        val playbackIntervals = listOf(
            1,
            2,
            4,
            8,
            16,
            32,
            64,
            128
        )
    }
}
