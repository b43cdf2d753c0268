/*
 * Sends the stored collection UUID together with the action type to the view model's action
 * channel.
 */
package ui.compose.saved.collections

import java.util.UUID

/**
 * Updates the current collection state.
 */
internal class CurrentCollectionStateUpdater(
    private val collectionUuid: UUID?,
    private val viewModel: CreateEditCollectionViewModel,
    private val actionType: ActionType
) {

    suspend fun update() {
        // With a null UUID nothing is emitted.
        collectionUuid?.let {
            viewModel.actionChannel.emit(Pair(it, actionType))
        }
    }
}
