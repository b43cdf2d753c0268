/*
 * Keeps a parcelable per-map-type on/off setting and builds it from overlay ids plus two flags.
 */
package ui.map

import android.os.Parcelable
import map.MapType
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class DisplayOnMapSetting(
    val showOnMapSettings: Map<MapType, Boolean>
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayOnMapSetting> = PaperParcelDisplayOnMapSetting.CREATOR

        fun create(
            mapOverlaysIds: Set<String>, showTopo: Boolean, showRoads: Boolean
        ): DisplayOnMapSetting {
            val allOverlaysMap = MapType.values().associateBy { it.name }

            // Ids with no matching MapType name are dropped; each matched type is paired with
            // true.
            val selectedOverlays =
                allOverlaysMap.filterKeys { it in mapOverlaysIds }.map { it.value to true }

            // toMap keeps the last value for a repeated key, so the two flags win over the ids:
            // ids containing "TPFIND" with showTopo false give TPFIND to false.
            val finalOverlayList = (selectedOverlays +
                    (MapType.TPFIND to showTopo) +
                    (MapType.OSM16 to showRoads)).toMap()

            return DisplayOnMapSetting(finalOverlayList)
        }
    }
}
