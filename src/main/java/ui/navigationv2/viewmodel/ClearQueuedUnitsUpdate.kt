/*
 * Copies the card view-model state with queued unit IDs emptied and every other field kept, for
 * use as a state update function.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationCardViewModelState

internal object ClearQueuedUnitsUpdate : (NavigationCardViewModelState) -> NavigationCardViewModelState {

    override fun invoke(
        update: NavigationCardViewModelState
    ): NavigationCardViewModelState =
        update.copy(
            queuedUnitIds = emptyList()
        )
}
