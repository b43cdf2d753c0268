package app.map.support

import app.map2.MapConfigProvider
import ui.features.FeaturesDetailFragment

/** Adapts a [FeaturesDetailFragment] host to the shared [MapConfigProvider] contract. */
object FeaturesDetailHostAdapter {
    /**
     * The fragment is returned through the contract with no wrapper.
     */
    @JvmStatic
    fun asHost(fragment: FeaturesDetailFragment): MapConfigProvider = fragment
}
