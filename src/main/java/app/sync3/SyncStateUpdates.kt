/*
 * Composes ItemUpdate steps so the result reports updated whenever either step did.
 */
package app.sync3

fun <ITEM_TYPE> ItemUpdate<out ITEM_TYPE>.chainUpdate(
    nextUpdateFun: (ITEM_TYPE) -> ItemUpdate<out ITEM_TYPE>
) : ItemUpdate<ITEM_TYPE> {
    val nextUpdate = nextUpdateFun(this.item)
    // Only the case where this was updated and next is unchanged returns this; every other
    // combination returns next, which was built from this.item.
    return if (nextUpdate.isUpdated || !this.isUpdated) nextUpdate as ItemUpdate<ITEM_TYPE> else this as ItemUpdate<ITEM_TYPE>
}
