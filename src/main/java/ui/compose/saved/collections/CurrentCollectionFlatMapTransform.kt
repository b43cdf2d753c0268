/*
 * Builds the create/edit screen state for one collection from a collection UUID and an action
 * type. It reorders the collection's library items through MappedCollectionFlow and pairs them
 * with the collection's name. Every combined state is forwarded to the collector. emitAll suspends
 * until the combined flow completes.
 */
package ui.compose.saved.collections

import app.collections.nav.CreateEditCollectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import util.Triplet
import java.util.UUID

class CurrentCollectionFlatMapTransform(private val viewModel: CreateEditCollectionViewModel) {

    suspend fun transform(
        collector: FlowCollector<CreateEditCollectionState>,
        value: Pair<UUID, ActionType>,
    ) {
        val (uuid, actionType) = value
        val orderedItems = viewModel.savedTabHelper.libraryItemsListFlowByCollectionUuid(uuid)
        // Only the first, second and fourth parts of each tuple are kept. distinctUntilChanged
        // skips re-mapping when those three are unchanged.
        val mappedCollectionFlow = MappedCollectionFlow(orderedItems.map { Triplet(it.first, it.second, it.fourth) }.distinctUntilChanged(), viewModel)
        val collectionNameFlow = viewModel.collectionUtils.getCollectionName(uuid)

        // combine emits only once both flows have produced a value, then again whenever either
        // changes. A null name becomes an empty string.
        val uiState: Flow<CreateEditCollectionState> =
            mappedCollectionFlow.combine(collectionNameFlow.distinctUntilChanged()) { items, name ->
                CreateEditCollectionState(
                    collectionUuid = uuid,
                    collectionName = name.orEmpty(),
                    collectionItems = items,
                    actionType = actionType,
                )
            }

        collector.emitAll(uiState)
    }
}
