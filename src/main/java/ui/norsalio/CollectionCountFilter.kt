/*
 * Keeps a collection-and-count pair only when the count is below 2, so 1 passes and 2 fails.
 */
package ui.norsalio

import app.library.entity.CollectionEntity

internal object CollectionCountFilter : (Pair<CollectionEntity, Int>) -> Boolean {
    override fun invoke(pair: Pair<CollectionEntity, Int>) = pair.second < 2
}
