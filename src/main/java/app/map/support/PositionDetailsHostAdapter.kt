package app.map.support

import app.map2.MapConfigProvider
import ui.details.position.PositionDetailsFragment

/** Adapts a [PositionDetailsFragment] host to the shared [MapConfigProvider] contract. */
object PositionDetailsHostAdapter {
    /**
     * The same instance is returned, seen only through the contract.
     */
    @JvmStatic
    fun asHost(activity: PositionDetailsFragment): MapConfigProvider = activity
}
