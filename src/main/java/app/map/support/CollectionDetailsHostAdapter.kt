package app.map.support

import app.map2.MapConfigProvider
import ui.compose.saved.collections.CollectionDetailsFragment

/** Adapts a [CollectionDetailsFragment] host to the shared [MapConfigProvider] contract. */
object CollectionDetailsHostAdapter {
    /**
     * Returns the fragment typed as the contract, with no wrapper.
     */
    @JvmStatic
    fun asHost(fragment: CollectionDetailsFragment): MapConfigProvider = fragment
}
