package app.map.support

import app.map2.MapConfigProvider
import ui.china.ChinaRepositionGpxFragment

/** Adapts a [ChinaRepositionGpxFragment] host to the shared [MapConfigProvider] contract. */
object ChinaRepositionGpxHostAdapter {
    /**
     * Widens the fragment to its provider interface; no copy or wrapper is made.
     */
    @JvmStatic
    fun asHost(fragment: ChinaRepositionGpxFragment): MapConfigProvider = fragment
}
