/*
 * Computes a bounding GeoRect2 for a collection item's line, combining the stored line entity with
 * the extended line data from gpxExporter.
 */
package ui.collection.collectionitems

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import geo3.GeoRect2
import geo3.GeoUtils
import library.LibraryLineUtils
import ui.collection.LibraryLinePoints

internal class LineMbrGeoRect(private val fragment: CollectionItemsFragment) : (CollectionItemModel) -> GeoRect2? {

    override fun invoke(item: CollectionItemModel): GeoRect2? {
        val lineExtended: LibraryLineDataProto.LineData? = fragment.gpxExporter.getLineData(item.uuid)
        val lineEntity = fragment.collectionRepository.getLineEntity(item.uuid)
        val lineModel = lineEntity?.let(fragment.titleFormatter::toLibraryLineModel)
        val linePoints: LibraryLinePoints? = lineModel?.let { LibraryLineUtils.pointsForModel(it, lineExtended) }
        // A single point has no extent, so it is padded by 0.001 via offsetRect; no line entity or
        // model gives null.
        return when {
            linePoints?.positions?.size == 1 -> GeoUtils.offsetRect(linePoints!!.positions.first(), 0.001)
            linePoints != null -> LibraryLineUtils.getBounds(linePoints)
            else -> null
        }
    }

}
