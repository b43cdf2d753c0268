/*
 * Describes line edits as values. The options are a no-op, inserting a line with its points,
 * appending points to a line by id, removing lines by id, styling one segment, switching
 * visibility, and setting a segment's visible index range.
 */
package app.map

import geo3.GeoPoint2dDegrees
import geo3.PolylineStyle

sealed class MapLineEdit : MapEditOperation {
    /**
     * NoOp is a singleton object, so every no-op edit is the same instance.
     */
    object NoOp : MapLineEdit()

    data class Insert(
        val info: MapLineInfo,
        val points: List<GeoPoint2dDegrees>
    ) : MapLineEdit()

    /**
     * updatedInfo is nullable, so an append can carry points without any line info.
     */
    data class Append(
        val id: Int,
        val updatedInfo: MapLineInfo?,
        val points: List<GeoPoint2dDegrees>
    ) : MapLineEdit()

    data class Remove(
        val ids: List<Int>
    ) : MapLineEdit()

    data class LineAttributes(
        val lineId: Int,
        val segmentId: Int,
        val attributes: Set<PolylineStyle>
    ) : MapLineEdit()

    data class SetLineVisibility(
        val visible: Boolean
    ) : MapLineEdit()

    data class SetLineSegmentVisibleRange(
        val lineId: Int,
        val segmentId: Int,
        val start: Int,
        val end: Int
    ) : MapLineEdit()
}
