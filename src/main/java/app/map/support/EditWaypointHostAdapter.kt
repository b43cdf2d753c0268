package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.waypoint.EditWaypointFragment

/** Adapts an [EditWaypointFragment] host to the shared [MapConfigProvider] contract. */
object EditWaypointHostAdapter {
    /**
     * Returns the fragment typed as the contract; nothing is wrapped.
     */
    @JvmStatic
    fun asHost(fragment: EditWaypointFragment): MapConfigProvider = fragment
}
