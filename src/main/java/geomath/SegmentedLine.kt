/*
 * Stores a track as valid positions with their timestamps, split into segments by index ranges,
 * and works out per-point speeds and paces that can be looked up per segment or filtered by time
 * for display. create drops invalid positions and turns start flags into ranges. The constructor
 * then computes speeds once, and paces from those speeds. Every getter slices its list by the same
 * segmentRanges.
 */
package geomath

import geo.Position
import geo.RenderedSegment
import geo.invalidPosition
import geo3.geoDistanceMeters
import geo3.isValid

import units.Distance
import units.Pace
import units.Duration as Seconds
import units.MetersPerSecond as Speed

data class SegmentedLine(
    val positions: List<Position>,
    val timestamps: List<UInt>,
    private val segmentRanges: List<IntRange>,
) {


    companion object {
        fun empty(): SegmentedLine = SegmentedLine(emptyList(), emptyList(), emptyList())

        fun create(
            positions: List<Position>,
            starts: List<Boolean> = emptyList(),
            timestamps: List<UInt> = emptyList()
        ): SegmentedLine {
            // first strip non-valid positions
            val validPositions = positions.filter { it.isValid() }
            val processedStarts = starts.toMutableList()
            // make sure the first location is always the start of a new line segment
            if (processedStarts.isNotEmpty()) {
                processedStarts[0] = true
            }
            // A start flag on an invalid position moves to the next index. The loop reads each
            // flag after the previous step may have set it, so a run of invalid positions passes
            // the start on to the first valid one.
            processedStarts.forEachIndexed { startIndex, it ->
                if (it && !positions.getOrElse(startIndex) { invalidPosition() }.isValid()) {
                    val nextPositionIndex = startIndex + 1
                    if (nextPositionIndex < starts.size) {
                        processedStarts[nextPositionIndex] = true
                    }
                }
            }
            // strip start if it's invalid
            val validStarts =
                processedStarts.filterIndexed { index, _ -> positions.getOrElse(index) { invalidPosition() }.isValid() }
            if (validPositions.isEmpty()) {
                return empty()
            }
            // If the lengths differ, every timestamp becomes 0, one per raw position. Otherwise
            // only the timestamps of valid positions are kept, so they stay aligned with
            // validPositions.
            val validTimestamps = if (positions.size != timestamps.size) {
                List(positions.size) { 0u }
            } else {
                positions.zip(timestamps) { position, timestamp ->
                    timestamp.takeIf {
                        position.isValid()
                    }
                }.filterNotNull()
            }
            // The flags are used only when one survives for each valid position; otherwise the
            // whole track is one segment. The appended true closes the last range: flags
            // [T,F,F,T,F] give starts 0,3,5 and the ranges 0..2 and 3..4.
            if (validPositions.size == validStarts.size) {
                return SegmentedLine(
                    validPositions,
                    validTimestamps,
                    (validStarts + true).asSequence()
                        .mapIndexed(::Pair)
                        .filter { (_, isStart) ->
                            isStart
                        }.map { (index, _) -> index }.zipWithNext { a, b ->
                            a until b
                        }.filter { !it.isEmpty() }.toList())
            } else {
                return SegmentedLine(validPositions, validTimestamps, listOf(validPositions.indices))
            }
        }

    }

    private val speeds: List<Speed> = computeSpeeds()

    /**
     * This must stay after speeds. computePaces reads speeds through getSpeedsPerSegment, and
     * properties initialize in declaration order.
     */
    private val paces: List<Pace> = computePaces()

    fun computePaces(): List<Pace> {
        return getSpeedsPerSegment().flatten().map {
            // A zero speed maps to a zero pace rather than dividing by zero.
            if (it.toDouble() == Speed(0.0).toDouble()) Pace(0.0) else Pace(1 / it.toDouble())
        }
    }

    /**
     * Returns the summed geodesic distance between consecutive points divided by the seconds from
     * the first point to the last. For example, 50 m over 0 s to 10 s gives 5. Fewer than two
     * points, or zero elapsed time, give 0.
     */
    fun computeLength(points: List<Pair<Seconds, Position>>): Speed {
        if (points.size < 2) {
            return Speed(0.0)
        }
        val coordinates = points.map { it.second }
        val distance =
            coordinates.zipWithNext()
                .fold(Distance(0.0)) { acc, coords ->
                    Distance(acc.meters + coords.first.geoDistanceMeters(coords.second).meters)
                }
                .meters

        val start = points.first().first

        val end = points.last().first

        val duration = (end - start).toDouble()
        if (duration == 0.0) {
            return Speed(0.0)
        }
        return Speed(distance / duration)
    }

    /**
     * Gives one speed per valid point: 0 for the first point, the two-point speed for the second,
     * then each three-point window credited to its last point. So four points give [0, s01, s012,
     * s123].
     */
    fun computeSpeeds(): List<Speed> {
        if (positions.size <= 1 || positions.size != timestamps.size)
            return List(positions.size) { Speed(0.0) }
        // calculate speed per three points window
        val list = positions.zip(timestamps) { position, timestamp ->
            (Seconds(timestamp.toInt().toDouble()) to position).takeIf { position.isValid() }
        }.filterNotNull()
        if (list.size <= 1) {
            return emptyList()
        }
        val firstTwoPoints =
            computeLength(listOf(list.first(), list[1]))
        return listOf(Speed(0.0), firstTwoPoints) + list.windowed(
            size = 3,
            step = 1,
            partialWindows = false
        ).map {
            computeLength(
                it
            )
        }
    }

    fun getPacesPerSegment(): List<List<Pace>> {
        return segmentRanges.map { paces.slice(it) }
    }

    fun getSegmentSizes(): List<Int> {
        return segmentRanges.map { it.last - it.first + 1 }
    }

    fun getSpeedsPerSegment(): List<List<Speed>> {
        return segmentRanges.map { speeds.slice(it) }
    }

    fun getTimestampsPerSegment(): List<List<UInt>> {
        return segmentRanges.map { timestamps.slice(it) }
    }

    fun getPositionsPerSegment(): List<List<Position>> {
        return segmentRanges.map { positions.slice(it) }
    }

    /**
     * For each segment index, lists the stretches at or above the threshold, using indices local
     * to that segment. A null threshold maps every segment to an empty list.
     */
    fun groupBySpeedThreshold(speedThreshold: Speed?): Map<Int, List<IntRange>> {
        return getSpeedsPerSegment().withIndex().map { indexedSegment ->
            if (speedThreshold == null) {
                indexedSegment.index to emptyList<IntRange>()
            } else {
                val indexedSpeeds = indexedSegment.value.withIndex().iterator()
                // split the speeds into runs that stay on one side of the threshold
                val runs: List<List<IndexedValue<Speed>>> = if (!indexedSpeeds.hasNext()) {
                    emptyList()
                } else {
                    val result = ArrayList<List<IndexedValue<Speed>>>()
                    val current = ArrayList<IndexedValue<Speed>>()
                    var previous = indexedSpeeds.next()
                    current.add(previous)
                    while (indexedSpeeds.hasNext()) {
                        val next = indexedSpeeds.next()
                        if ((previous.value < speedThreshold) != (next.value < speedThreshold)) {
                            result.add(current.toList())
                            current.clear()
                        }
                        current.add(next)
                        previous = next
                    }
                    result.add(current.toList())
                    result
                }
                indexedSegment.index to runs
                    .filter { it.any() }
                    .filter { it.first().value >= speedThreshold }
                    .map { IntRange(it.first().index, it.first().index + it.size) }
            }
        }.toMap()
    }

    /**
     * The cutoff is the latest timestamp across all segments minus time. Each segment keeps its
     * positions from the first timestamp at or above the cutoff through to its end. With a latest
     * timestamp of 100, time 30 and timestamps [60,70,80], positions 1 and 2 are kept.
     */
    fun getVisiblePositions(time: Seconds?): List<List<Position>> {
        val lastTimestamp = getTimestampsPerSegment().flatten().maxOrNull()
        val lastLocalType =
            lastTimestamp?.let { Seconds(it.toDouble()) }
        return getTimestampsPerSegment().mapIndexed { index, segmentTimestamps ->
            val lastVisibleIndex = if (time == null) {
                getPositionsPerSegment()[index]
            } else if (lastLocalType != null) {
                // If time exceeds the latest timestamp this value is negative, and Double.toUInt
                // turns it into 0, so every position qualifies.
                val diffMillis = lastLocalType.toDouble() - time.toDouble()
                val lastVisible = segmentTimestamps.indexOfFirst {
                    it.compareTo(diffMillis.toUInt()) >= 0
                }
                val lastSegmentIndex = segmentTimestamps.lastIndex
                if (lastVisible != -1 && lastSegmentIndex != -1) {
                    getPositionsPerSegment()[index].subList(lastVisible, lastSegmentIndex + 1)
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
            lastVisibleIndex
        }
    }


    /**
     * Uses the same tail selection as getVisiblePositions, but the latest timestamp comes from the
     * caller. Each segment becomes a RenderedSegment built from the first visible index and the
     * segment size, or from 0 and 0 when nothing qualifies.
     */
    fun getRenderedSegments(
        lineId: Int,
        time: Seconds?,
        lastVisibleTimestampInSeconds: UInt?
    ): List<RenderedSegment> {
        return getTimestampsPerSegment().mapIndexed { index, segment ->


            val lastVisibleIndexInSegment = if (time == null) {

                RenderedSegment(lineId, index, 0, segment.size)
            } else if (lastVisibleTimestampInSeconds != null) {

                // Time is clamped to the latest timestamp so the UInt subtraction cannot wrap. A
                // latest timestamp of 100 and a time of 150 give a cutoff of 0.
                val lastVisibleSecondsInSegment =
                    lastVisibleTimestampInSeconds - minOf(time.toDouble().toUInt(), lastVisibleTimestampInSeconds)
                val lastVisible =
                    segment.indexOfFirst { it.compareTo(lastVisibleSecondsInSegment) >= 0 }
                val lastIndexInSegment = segment.lastIndex
                if (lastVisible != -1 && lastIndexInSegment != -1) {
                    RenderedSegment(lineId, index, lastVisible, lastIndexInSegment + 1)
                } else {

                    RenderedSegment(lineId, index, 0, 0)
                }
            } else {
                RenderedSegment(lineId, index, 0, 0)
            }

            lastVisibleIndexInSegment
        }

    }
}
