package app.map.support

import app.map2.MapConfigProvider
import ui.map.MapFragment

/** Adapts a [MapFragment] host to the shared [MapConfigProvider] contract. */
object MapFragmentHostAdapter {
    /**
     * The same instance is returned, only typed as the contract.
     */
    @JvmStatic
    fun asHost(fragment: MapFragment): MapConfigProvider = fragment
}
