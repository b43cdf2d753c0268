/*
 * Pairs a segmented line with its id, takes its coordinate system from the first position (WGS84
 * when empty), and prints the first point and point count.
 */
package app.map

import geomath.GeoCoordinateSystem
import geomath.SegmentedLine

data class LineWithId(
    val segmentedLine: SegmentedLine,
    val lineId: Int,
) {
    val mapCoordinateSystem get() = segmentedLine.positions.getOrNull(0)?.coordinateSystem ?: GeoCoordinateSystem.WGS84
    override fun toString(): String {
        return if (segmentedLine.positions.isNotEmpty()) {
            val p = segmentedLine.positions[0]
            "#$lineId [$p, ...] (${segmentedLine.positions.size})"
        } else {
            "#$lineId [] (0)"
        }
    }
}
