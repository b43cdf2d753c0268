/*
 * Accepts an item only when its itemType is TRACK, ROUTE, ACTIVITY or COURSE; all others are
 * rejected.
 */
package ui.collection.collectionitems

internal object LineMbrListFilter : (CollectionItemModel) -> Boolean {

    override fun invoke(item: CollectionItemModel): Boolean =
        listOf(ItemType.TRACK, ItemType.ROUTE, ItemType.ACTIVITY, ItemType.COURSE).contains(item.itemType)

}
