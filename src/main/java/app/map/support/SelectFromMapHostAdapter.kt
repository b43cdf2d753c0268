package app.map.support

import app.map2.MapConfigProvider
import ui.map.select.SelectFromMapFragment

/** Adapts a [SelectFromMapFragment] host to the shared [MapConfigProvider] contract. */
object SelectFromMapHostAdapter {
    /**
     * The fragment is returned as the provider, with no copy.
     */
    @JvmStatic
    fun asHost(fragment: SelectFromMapFragment): MapConfigProvider = fragment
}
