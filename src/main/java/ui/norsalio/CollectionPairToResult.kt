/*
 * Turns a collection-and-count pair into a result-model pair: the collection is converted with
 * fromCollection and the count is kept unchanged.
 */
package ui.norsalio

import app.library.entity.CollectionEntity
import app.norsalio.fromCollection

internal object CollectionPairToResult :
    (Pair<CollectionEntity, Int>) -> Pair<NorsaLioResultModel, Int> {
    override fun invoke(pair: Pair<CollectionEntity, Int>) =
        pair.first.fromCollection() to pair.second
}
