package ui.compose.saved.activities

/**
 * Gives every chart item a null content type.
 */
internal object ChartItemNullKey : (Any?) -> Nothing? {
    /**
     * With null for every item, all items share one content type for reuse.
     */
    override fun invoke(chartType: Any?): Nothing? = null
}
