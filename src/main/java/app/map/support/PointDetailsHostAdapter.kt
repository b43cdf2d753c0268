package app.map.support

import app.map2.MapConfigProvider
import ui.details.point.PointDetailsFragment

/** Adapts a [PointDetailsFragment] host to the shared [MapConfigProvider] contract. */
object PointDetailsHostAdapter {
    /**
     * No adapter object is made; the fragment is the provider.
     */
    @JvmStatic
    fun asHost(fragment: PointDetailsFragment): MapConfigProvider = fragment
}
