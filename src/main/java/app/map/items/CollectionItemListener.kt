package app.map.items

import ui.collection.collectionitems.CollectionItemModel

/**
 * Interface for handling interactions with collection items.
 */
interface CollectionItemListener {
    fun onCollectionItemClicked(collectionItem: CollectionItemModel)
    /**
     * Takes any MapItem kind, including UserData, which also wraps a CollectionItemModel.
     */
    fun onMapItemClicked(mapItem: MapItem)
}
