/*
 * Forwards every name that collectionUtils emits for the given UUID to the collector, suspending
 * until that name flow completes.
 */
package ui.compose.saved.collections

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import java.util.UUID

class SelectedCollectionNameTransform(private val viewModel: CreateEditCollectionViewModel) {
    suspend fun transform(
        collector: FlowCollector<String?>,
        uuid: UUID,
    ) {
        collector.emitAll(viewModel.collectionUtils.getCollectionName(uuid))
    }
}
