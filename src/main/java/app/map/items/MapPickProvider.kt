package app.map.items

import com.garmin.mapengine.MapRenderedType
import rs.q_2
import ui.map.pick.MapPickCoordinator

/**
 * Supplies rendered map types to observe and the pick coordinator.
 */
interface MapPickProvider {
    fun observeRenderedTypes(): q_2<List<MapRenderedType>>
    fun getPickCoordinator(): MapPickCoordinator
}
