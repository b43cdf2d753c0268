package app.playback

/**
 * A visible range of a line segment
 */
data class LineSegmentVisibleRange(
    val lineId: Int,
    val segmentIndex: Int,
    val start : Int,
    val end : Int
)
