package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.waypoint.WaypointDetailsFragment

/** Adapts the saved [WaypointDetailsFragment] host to the shared [MapConfigProvider] contract. */
object SavedWaypointDetailsHostAdapter {
    /**
     * The fragment is returned unchanged as the provider.
     */
    @JvmStatic
    fun asHost(fragment: WaypointDetailsFragment): MapConfigProvider = fragment
}
