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
import lq.b_2
import optional.MaybeValue
import optional.toMaybeValue
import rs.q_2
import app.settings3.RelayDelegate
import app.settings3.SchedulerProvider
import app.shared.variant.LineVisibility
import app.shared.variant.PlaybackLineDisplaySettings
import ui.details.point.LinePointModel
import java.util.UUID
import java.util.concurrent.TimeUnit

class PlaybackLineController(
    private val collectionDao: LibraryDao,
    private val lineDataStore: LineDataStore,
    private val lineIdGenerator: LineIdRegistry,
    collectionDbToUiConverter: LibraryLineMapper,
    schedulers: SchedulerProvider
) : PlaybackLineDisplaySettings {

    data class PlayBackLineModel(
        val segmentedLineWithLineId: LineWithId,
        val linePoints: List<LinePointModel>,
        val lineUUID: UUID,
        val lineColor: LineColor,
        val sport: Int,
        val subSport: Int
    )

    private val playbackLinesRelay = b_2.T1(emptyList<UUID>())
    private val playbackTimeRelay = b_2.T1(0u)
    private val playbackTimeIntervalRelay =
        b_2.T1(playbackIntervals.first())
    private val playbackSegmentIndexRelay = b_2.T1(0)
    private val refreshRelay = b_2.T1(Unit)

    private val hiddenLinesRelay = b_2.T1(emptyList<UUID>())

    var playbackLines by RelayDelegate(playbackLinesRelay)

    private var playbackTime by RelayDelegate(playbackTimeRelay)

    var playbackTimeInterval: Int by RelayDelegate(playbackTimeIntervalRelay)
        private set

    var playbackSegmentIndex: Int by RelayDelegate(playbackSegmentIndexRelay)
        private set

    var hiddenLines by RelayDelegate(hiddenLinesRelay)
        private set

    /**
     * An empty UUID list emits nothing; an existing line id is reused before a new one is
     * obtained.
     */
    val lineModelsObservable = playbackLinesRelay
        .Y { uuids -> uuids.isNotEmpty() }
        .n1 { uuids ->
            collectionDao.observeLinesByUuids(uuids)
                .y0()
        }
        .y(collectionDbToUiConverter.listMapper)
        .w0 { lineModels ->
            lineModels.map { lineModel ->
                val lineId = lineIdGenerator.findLineId(lineModel.uuid)
                (lineId ?: lineIdGenerator.getOrAssignLineId(lineModel.uuid)) to lineModel
            }
        }
        .l1(schedulers.io)
        .S {

        }
        .Q0(1)
        .U1()

    val lineDataObservable = lineModelsObservable
        .w0 { lineModels ->
            lineModels.map { (lineId, model) ->
                val data = lineDataStore.load(model.uuid)
                val points = model.forModel(data)
                // Lines without asset states get no point models but can still be drawn and
                // played.
                val linePoints = if (data.hasPointsPart() && data.pointsPart.assetStatesCount != 0) {
                    LinePointModel.fromAssetState(model.uuid, model.color.rawIndex, data)
                } else {
                    emptyList()
                }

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
        .Y { lines -> lines.isNotEmpty() }
        .l1(schedulers.io)
        .S {

        }
        .Q0(1)
        .U1()

    private val filteredLineDataObservable = lineDataObservable
        .n1 { lineModels ->
            hiddenLinesRelay.w0 { hiddenLines ->
                val hiddenSegmentedIds = hiddenLines.mapNotNull { hiddenLineUUid ->
                    lineIdGenerator.findLineId(hiddenLineUUid)
                }

                // Hidden lines are matched by line id; hidden UUIDs that have no registered id are
                // dropped and hide nothing.
                lineModels.filter { line ->
                    !hiddenSegmentedIds.contains(
                        line.segmentedLineWithLineId.lineId
                    )
                }
            }
        }
        .l1(schedulers.io)
        .S {

        }
        .Q0(1)
        .U1()

    val playbackSegmentsInfoObservable = lineDataObservable
        .w0 { playbackLines ->
            // A range is merged into the first range that ends less than an hour before it starts
            getTimeInfoList(playbackLines).fold(emptyList<PlaybackTimeInfo>()) { mergedTimeInfos, timeInfo ->
                val mergeIndex = mergedTimeInfos.indexOfFirst { merged ->
                    timeInfo.start < merged.end + ONE_HOUR_SECONDS.toUInt()
                }

                // Example: with [0, 1000] already merged, a range starting at 4000 is below 1000 +
                // 3600 and widens it to [0, 4000]; a range starting at 5000 is appended as a new
                // entry.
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
        .l1(schedulers.io)
        .n1 { timeInfoList ->
            playbackSegmentIndexRelay
                .c1(1L)
                .f1(timeInfoList.lastIndex)
                .w0 { PlaybackSegmentsInfo(timeInfoList, it) }
        }
        .S {

        }
        .Q0(1)
        .U1()

    private val currentTimeInfoObservable = playbackSegmentsInfoObservable
        .w0 { it.currentSegment }
        .S {

        }
        .Q0(1)
        .U1()

    val playbackMbrObservable = q_2.v(
        filteredLineDataObservable.w0 { lines -> lines.map { it.segmentedLineWithLineId } },
        currentTimeInfoObservable.n1 { timeInfo ->
            val intervalObservable = playbackTimeIntervalRelay.I().Z0()
            // The timer base is taken again whenever a refresh is pushed or the interval changes,
            // so playback continues from the latest seeked or stepped time.
            val bufferBoundary = q_2.y0(refreshRelay, intervalObservable)

            q_2.v(
                intervalObservable,
                playbackTimeRelay.j(bufferBoundary)
                    .Y { it.isNotEmpty() }
                    .w0 { it.last() }
                    .f1(0u)
                    .n1 { timerStart ->
                        playbackTimeRelay
                            .c1(1L)
                            .f1(timerStart)
                            .g(1, 5)
                            .w0 { it.last() }
                    }
            ) { interval, timer ->
                timer + (interval * 5).toUInt()
            }
                .w0 { timerOffset ->
                    timeInfo.copy(
                        end = (timeInfo.start + timerOffset).coerceIn(timeInfo.start, timeInfo.end)
                    )
                }
                .I()
                .S {

                }
        }
    ) { segmentedLines, partialPlaybackTimeInfo ->
        val bounds = segmentedLines.mapNotNull { lineWithId ->
            val timestamps = lineWithId.segmentedLine.timestamps
            val startIndex = timestamps.indexOfFirst { it >= partialPlaybackTimeInfo.start }
            val endIndex = timestamps.indexOfLast { it <= partialPlaybackTimeInfo.end }

            if (startIndex != -1 && endIndex != -1) {
                // Points and timestamps share indices; endIndex + 1 is needed because the end of
                // subList is exclusive.
                boundsOf(lineWithId.segmentedLine.positions.subList(startIndex, endIndex + 1))
            } else {
                null
            }
        }

        // Lines with no timestamps inside the window contribute no bounds.
        if (bounds.isEmpty()) {
            MaybeValue.empty<GeoBounds>()
        } else {
            // reduce throws on an empty list, so the empty case above returns an empty MaybeValue
            // instead; otherwise the boxes of all visible lines are merged pairwise into one.
            bounds.reduce { merged, next -> mergeBounds(merged, next, true).second }.toMaybeValue()
        }
    }
        .l1(schedulers.io)
        .S {

        }

    val visibleRangesObservable = q_2.v(
        filteredLineDataObservable.w0 { lines -> lines.map { it.segmentedLineWithLineId } },
        currentTimeInfoObservable.n1 { timeInfo ->
            playbackTimeRelay.w0 { timer -> timeInfo.copy(end = timeInfo.start + timer) }
        }
    ) { segmentedLines, partialPlaybackTimeInfo ->
        segmentedLines.map { lineWithId ->
            lineWithId.segmentedLine.getTimestampsPerSegment().mapIndexed { segmentIndex, timestamps ->
                val startIndex = timestamps.indexOfFirst { it >= partialPlaybackTimeInfo.start }
                val endIndex = timestamps.indexOfLast { it <= partialPlaybackTimeInfo.end }

                if (startIndex != -1 && endIndex != -1) {
                    // The end index is exclusive, hence endIndex + 1.
                    LineSegmentVisibleRange(lineWithId.lineId, segmentIndex, startIndex, endIndex + 1)
                } else {
                    // An empty 0..0 range is still emitted, so every segment of every visible line
                    // gets an entry.
                    LineSegmentVisibleRange(lineWithId.lineId, segmentIndex, 0, 0)
                }
            }
        }.flatten()
    }
        .I()
        .l1(schedulers.io)
        .S {

        }

    /**
     * The reported time never exceeds the current segment's duration.
     */
    val playbackTimeObservable = q_2.v(
        currentTimeInfoObservable,
        playbackTimeRelay
    ) { currentTimeInfo, timer ->
        timer.coerceAtMost(currentTimeInfo.duration)
    }
        .I()
        .S {

        }

    override fun setLineVisibility(lineId: UUID, isVisible: Boolean) {

        hiddenLines = if (isVisible) {

            hiddenLines - lineId
        } else {
            hiddenLines + lineId
        }
    }

    override fun getLineVisibilities() = playbackLines.map {
        LineVisibility(
            uuid = it,
            enabled = hiddenLines.contains(it).not()
        )
    }

    override fun setAllLinesVisible(isVisible: Boolean) {
        hiddenLines = if (isVisible) {
            emptyList()
        } else {
            // This hides only the lines current at call time; lines added later stay visible.
            playbackLines
        }
    }

    private fun getTimeInfoList(
        playbackLines: List<PlayBackLineModel>
    ): List<PlaybackTimeInfo> {
        val (dogLines, otherLines) = playbackLines.partition { line ->
            Activity.findBySportAndSubSport(line.sport, line.subSport) == Activity.HUNTING_WITH_DOGS
        }

        // Only the ranges of lines other than dog tracks are checked for validity
        val otherTimeInfos = otherLines.map { it.segmentedLineWithLineId.segmentedLine }
            .flatMap { it.getTimestampsPerSegment() }
            .map { PlaybackTimeInfo(it.first(), it.last()) }
            .filter { it.hasLength }

        // Dog ranges are kept even when not valid, unlike the other ranges.
        val dogTimeInfos = dogLines.map { it.segmentedLineWithLineId.segmentedLine }
            .flatMap { it.getTimestampsPerSegment() }
            .map { PlaybackTimeInfo(it.first(), it.last()) }

        // Sorting by start lets the merge fold see ranges in time order, so each one is merged
        // into the earliest range it overlaps.
        return (otherTimeInfos + dogTimeInfos).sortedBy { it.start }
    }

    fun resetPlayback() {

        // A reset also makes all lines visible again, which restartAtSegment does not.
        playbackTime = 0u
        playbackSegmentIndex = 0

        hiddenLines = emptyList()
    }

    fun restartAtSegment(segmentIndex: Int) {

        playbackTime = 0u

        playbackSegmentIndex = segmentIndex
    }

    fun seekPlaybackTime(progresTime: Int) {

        // Negative seek positions are clamped to zero before conversion to UInt.
        playbackTime = progresTime.coerceAtLeast(0).toUInt()

        // The refresh marks a new buffer boundary, so the timer restarts from the seeked value.
        refreshRelay.accept(Unit)
    }

    fun stepPlaybackTime(step: Int) {

        // The sum is taken as a Long so a negative step subtracts, e.g. 10 + (-4) = 6, and a
        // result below zero is clamped to 0u.
        playbackTime = (this.playbackTime.toLong() + step).coerceAtLeast(0L).toUInt()

        // Assigning only on a change keeps the interval relay, which feeds the buffer boundary,
        // from receiving repeated values.
        if (this.playbackTimeInterval != step) {
            this.playbackTimeInterval = step
        }
    }

    companion object {

        /**
         * 3600, the merge gap used for playback ranges.
         */
        private val ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1).toInt()

        /**
         * Allowed step intervals; the first one, 1, is the initial interval.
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
