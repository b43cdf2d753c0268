package ui.compose.saved.collections

/**
 * Default content type for LazyColumn items: null for every item.
 */
object DefaultItemsNullKey : (Any?) -> Any? {

    /**
     * A null content type matches LazyColumn's default, so all items share one reuse pool.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }

}
