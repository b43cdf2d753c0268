package mapLayers

import map.MapType

/**
 * Holds the selected map type, null when none, and the layer entries.
 */
data class MapLayersState(
        val selectedMapType : MapType?          = null,
        val mapLayersData   : List<MapLayerData> = emptyList()
)
