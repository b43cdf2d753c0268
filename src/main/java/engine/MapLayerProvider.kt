package engine

import app.map.MapConnectionManager
import app.map.MapConnectionType
import rs.q_2

/**
 * The map's layers: the connection groups that are loaded and visible (Base, always drawn, is left
 * out).
 */
class MapLayerProvider(private val mapConnectionManager: MapConnectionManager) {

    fun layers(): q_2<List<MapConnectionType>> = mapConnectionManager.observeVisibleGroups()
}
