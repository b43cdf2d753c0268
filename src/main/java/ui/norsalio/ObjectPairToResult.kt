/*
 * Converts a library item pair into a result-model pair through fromSearchItem, leaving the count
 * as it is.
 */
package ui.norsalio

import app.library.entity.LibraryItem
import app.norsalio.fromSearchItem

internal object ObjectPairToResult : (Pair<LibraryItem, Int>) -> Pair<NorsaLioResultModel, Int> {
    override fun invoke(pair: Pair<LibraryItem, Int>) = pair.first.fromSearchItem() to pair.second
}
