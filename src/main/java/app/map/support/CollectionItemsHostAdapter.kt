package app.map.support

import app.map2.MapConfigProvider
import ui.collection.collectionitems.CollectionItemsFragment

/** Adapts a [CollectionItemsFragment] host to the shared [MapConfigProvider] contract. */
object CollectionItemsHostAdapter {
    /**
     * Returns the fragment typed as the contract; nothing is wrapped.
     */
    @JvmStatic
    fun asHost(fragment: CollectionItemsFragment): MapConfigProvider = fragment
}
