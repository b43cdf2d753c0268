/*
 * Copies the card view-model state with the additional-devices prompt marked as not handled,
 * keeping every other field, for use as a state update.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationCardViewModelState

internal object ResetIntervalAndPromptUpdate : (NavigationCardViewModelState) -> NavigationCardViewModelState {

    override fun invoke(
        update: NavigationCardViewModelState
    ): NavigationCardViewModelState =
        update.copy(
            handledAdditionalDevicesPrompt = false
        )
}
