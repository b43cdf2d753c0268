package mapLayers

import map.MapType

/**
 * Data class used to represent map layer information.
 *
 * @property mapType the map type.
 * @property name the name of the map type.
 * @property isSelected a selection flag indicating which map type is picked by the user.
 */
data class MapLayerData(
    val mapType: MapType,
    val name: String,
    val isSelected: Boolean,
    val isSnapEnabled: Boolean
)
