/*
 * Adapts a native MapAssetLabelsOverlay to MapOverlay.AssetLabelsOverlay, keying labels by a Long
 * id. addLabel converts the label data for the given coordinate system and inserts it. removeLabel
 * drops one entry by id, and removeAll drops them all.
 */
package app.map

import com.garmin.nativemapengine.MapAssetLabelsOverlay
import geomath.GeoCoordinateSystem

class NativeAssetLabelsOverlay(private val nativeOverlay: MapAssetLabelsOverlay) : MapOverlay.AssetLabelsOverlay {

    override fun removeLabel(id: Long) {
        nativeOverlay.remove(id)
    }

    override fun addLabel(id: Long, label: MapAssetLabelData, geoCoordinateSystem: GeoCoordinateSystem) {
        nativeOverlay.insert(
            id,
            label.toMapAssetLabels(geoCoordinateSystem)
        )
    }

    override fun removeAll() {
        nativeOverlay.removeAll()
    }

    override fun setVisible(visible: Boolean) {
        nativeOverlay.setHidden(visible)
    }

    fun getOverlay() = nativeOverlay
}
