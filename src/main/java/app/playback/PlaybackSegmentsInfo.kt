/*
 * Holds the playback segments and the selected index. The derived properties keep navigation from
 * moving past either end, and an out-of-range index yields a zero-length 0..0 segment.
 */
package app.playback

data class PlaybackSegmentsInfo(
    val timeInfoList : List<PlaybackTimeInfo> = emptyList(),
    val currentSegmentIndex : Int = 0
) {
    val currentSegment get() =
        if(currentSegmentIndex in 0 .. timeInfoList.lastIndex) {
            timeInfoList[currentSegmentIndex]
        }
        else {
            PlaybackTimeInfo(0u, 0u)
        }

    /**
     * With three segments and index 2, there is no next segment and nextSegmentIndex stays 2; an
     * empty list has lastIndex -1, so there is no next segment either.
     */
    val hasNextSegment get() = currentSegmentIndex < timeInfoList.lastIndex
    val hasPreviousSegment get() = currentSegmentIndex > 0

    val nextSegmentIndex get() = if(hasNextSegment) currentSegmentIndex + 1 else currentSegmentIndex
    val previousSegmentIndex get() = if(hasPreviousSegment) currentSegmentIndex - 1 else currentSegmentIndex
}
