package engine

import app.map.MapConnectionManager
import app.map.MapConnectionType
import io.reactivex.Observable

/**
 * The map's layers: the connection groups that are loaded and visible (Base, always drawn, is left
 * out).
 */
class MapLayerProvider(private val mapConnectionManager: MapConnectionManager) {

    fun layers(): Observable<List<MapConnectionType>> = mapConnectionManager.observeVisibleGroups()
}
