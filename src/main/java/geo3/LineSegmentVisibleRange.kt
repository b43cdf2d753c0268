/*
 * Identifies a start-to-end range within one segment of one line.
 */
package geo3

data class LineSegmentVisibleRange(
    val lineId: Int,
    val segmentIndex: Int,
    val start: Int,
    val end: Int,
)
