package app.playback

/**
 * Playback time info for a segment
 */
data class PlaybackTimeInfo(
    val start : UInt,
    val end : UInt
) {
    /**
     * A segment where start equals end has zero length.
     */
    val hasLength get() = start != end
    /**
     * Assumes end >= start; UInt subtraction would wrap instead of going negative.
     */
    val duration get() = end - start
}
