/*
 * Forwards every list emitted by the helper's tagged-items flow, built from the given tags, into
 * this collector, suspending until that flow completes.
 */
package ui.compose.util

import app.library.entity.TagEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend inline fun FlowCollector<List<CollectionListData>>.latestCollectionsListFlow(
    taggedItems: List<TagEntity>,
    helper: SavedTabHelper,
) {
    helper.buildTaggedItemsFlow(taggedItems).let { items ->
        emitAll(items)
    }
}
