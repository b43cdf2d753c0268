/*
 * Declares three overlay kinds, annotations, lines and asset labels, which share one visibility
 * switch, plus a factory that creates each kind. The factory supplies default depths and atlas
 * resources. Methods that place geometry take a GeoCoordinateSystem along with the data. Line
 * geometry changes go through a LineEditor obtained from beginEdit and handed back to endEdit.
 */
package app.map

import com.garmin.mapengine.MapAnnotationType
import com.garmin.mapengine.MapOverlayDepth
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.PixelSize
import geo3.PolylineStyle
import geomath.GeoCoordinateSystem
import geomath.SegmentedLine

interface MapOverlay {

    interface AnnotationOverlay : MapOverlay {
        fun clearAnnotations()
        fun addAnnotation(
            annotation: MapAnnotation2,
            coordinateSystem: GeoCoordinateSystem
        )

        fun updateAnnotation(
            annotation: MapAnnotation2,
            coordinateSystem: GeoCoordinateSystem
        )

        fun getAnnotationByName(name: String): PixelSize
        /**
         * Annotations are removed by type and id together, not by id alone.
         */
        fun removeAnnotation(type: MapAnnotationType, id: Long)
    }

    interface LineOverlay : MapOverlay {
        /**
         * beginEdit may return null, so callers must handle having no editor; an editor obtained
         * here is returned through endEdit.
         */
        fun beginEdit(): LineEditor?
        fun endEdit(editor: LineEditor)
        fun clearLines()
        fun addLine(lineInfo: MapLineInfo, lineId: Int)
        fun removeLine(lineId: Int)

        interface LineEditor {
            fun setAttributes(lineId: Int, segmentId: Int, attributes: Set<PolylineStyle>)
            fun addSegment(
                segment: SegmentedLine,
                lineId: Int,
                mapCoordinateSystem: GeoCoordinateSystem
            )
            // The result is a Set, so each line id appears at most once.
            fun getLineIdsInRect(rect: GeoRect2, mapCoordinateSystem: GeoCoordinateSystem): Set<Int>
            fun setPoints(
                lineId: Int,
                points: List<GeoPoint2dDegrees>,
                coordinateSystem: GeoCoordinateSystem
            )
            fun setVisibleRange(lineId: Int, segmentIndex: Int, start: Int, end: Int)
        }
    }

    interface AssetLabelsOverlay : MapOverlay {
        fun addLabel(
            id: Long,
            label: MapAssetLabelData,
            geoCoordinateSystem: GeoCoordinateSystem
        )

        fun removeLabel(id: Long)
        fun removeAll()
    }

    interface OverlayFactory {
        fun createAnnotationOverlay(
            depth: MapOverlayDepth = MapOverlayDepth.ANNOTATIONS,
            optionalScale: Float? = null,
            atlas: Int = MapResourceIds.ATLAS,
            atlasDescription: Int = MapResourceIds.ATLAS_DESCRIPTOR,
            dogAtlas: Int = MapResourceIds.DOG_ATLAS,
            dogAtlasDescription: Int = MapResourceIds.DOG_ATLAS_DESCRIPTOR
        ): AnnotationOverlay

        fun createLineOverlay(depth: MapOverlayDepth = MapOverlayDepth.LINES): LineOverlay

        fun createAssetLabelsOverlay(depth: MapOverlayDepth = MapOverlayDepth.LABELS): AssetLabelsOverlay

        /**
         * Gives a LineEditor directly, without going through a LineOverlay's beginEdit.
         */
        fun createLineEditor(fullResolution: Boolean): LineOverlay.LineEditor
    }

    /**
     * Inherited by all three overlay kinds.
     */
    fun setVisible(visible: Boolean)
}
