package app.map.support

import app.map2.MapConfigProvider
import ui.waypoint.WaypointDetailsFragment

/** Adapts a [WaypointDetailsFragment] host to the shared [MapConfigProvider] contract. */
object WaypointDetailsHostAdapter {
    /**
     * The same instance is returned, typed as the interface.
     */
    @JvmStatic
    fun asHost(activity: WaypointDetailsFragment): MapConfigProvider = activity
}
