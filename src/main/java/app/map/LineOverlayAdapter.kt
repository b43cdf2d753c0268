/*
 * Wraps a native line overlay behind MapOverlay.LineOverlay and forwards visibility, add, remove
 * and clear calls. Line data goes through an editor: endEdit stores it and installs its native
 * data source, and beginEdit hands it back. The nested data source converts points, rects and
 * styles into native types in the given coordinate system.
 */
package app.map

import com.garmin.nativemapengine.GlLineOverlayDataSource
import com.garmin.nativemapengine.MapLineOverlay

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.PolylineStyle

import geomath.GeoCoordinateSystem
import geomath.SegmentedLine

internal class LineOverlayAdapter(val nativeOverlay: MapLineOverlay) : MapOverlay.LineOverlay {
    private var listener: MapOverlay.LineOverlay.LineEditor? = null

    /**
     * An editor of any other kind is still stored, but the overlay's data source is set to null.
     */
    override fun endEdit(value: MapOverlay.LineOverlay.LineEditor) {
        listener = value
        nativeOverlay.setDataSource((value as? NativeLineDataSource)?.nativeDataSource)
    }

    /**
     * Returns null until endEdit has run once.
     */
    override fun beginEdit(): MapOverlay.LineOverlay.LineEditor? {
        return listener
    }

    /**
     * The flag is passed straight through as hidden, so true hides the overlay.
     */
    override fun setVisible(hidden: Boolean) {
        nativeOverlay.setHidden(hidden)
    }

    override fun removeLine(lineId: Int) {
        nativeOverlay.removeLine(lineId)
    }

    override fun clearLines() {
        nativeOverlay.removeAll()
    }

    override fun addLine(info: MapLineInfo, lineId: Int) {
        nativeOverlay.addLine(info.toLineOverlayInfo(), lineId)
    }

    class NativeLineDataSource(
        val nativeDataSource: GlLineOverlayDataSource
    ) : MapOverlay.LineOverlay.LineEditor {
        override fun setAttributes(
            lineId: Int,
            segmentIndex: Int,
            attributes: Set<PolylineStyle>,
        ) {
            nativeDataSource.setLineSegmentAttributes(
                lineId,
                segmentIndex,
                ArrayList(attributes.map { it.toAttributeSetItem() }),
            )
        }

        override fun addSegment(
            segmentedLine: SegmentedLine,
            lineId: Int,
            mapCoordinateSystem: GeoCoordinateSystem,
        ) {
            // Points go across flattened; the segment sizes mark where segments split, so sizes
            // [3, 2] split five points into two segments.
            nativeDataSource.setPointsForLine(
                ArrayList(segmentedLine.positions.map { it.toGeoPoint(mapCoordinateSystem) }),
                ArrayList(segmentedLine.getSegmentSizes()),
                lineId
            )
        }

        override fun setPoints(lineId: Int, points: List<GeoPoint2dDegrees>, mapCoordinateSystem: GeoCoordinateSystem) {
            // Appends these points to the line's existing points rather than replacing them.
            nativeDataSource.appendPoints(
                ArrayList(points.map { it.toGeoPoint(mapCoordinateSystem) }),
                lineId
            )
        }

        override fun getLineIdsInRect(
            rect: GeoRect2,
            mapCoordinateSystem: GeoCoordinateSystem
        ): Set<Int> {
            return nativeDataSource.getLinesIntersectingRect(
                rect.toGeoRect(mapCoordinateSystem)
            )
        }

        override fun setVisibleRange(
            lineId: Int,
            segmentIndex: Int,
            start: Int,
            end: Int
        ) {
            nativeDataSource.setLineSegmentVisibleRange(lineId, segmentIndex, start, end)
        }
    }
}
