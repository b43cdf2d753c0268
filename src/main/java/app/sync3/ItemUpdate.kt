/*
 * Pairs an item with a flag saying whether it was updated.
 */
package app.sync3

data class ItemUpdate<ITEM_TYPE>(
    val item: ITEM_TYPE,
    val isUpdated: Boolean
)
