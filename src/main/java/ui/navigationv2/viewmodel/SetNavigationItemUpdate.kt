/*
 * Returns a copy of a card view-model state with its navigation item replaced, keeping every other
 * field. It can be used as a plain state-update function.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationCardViewModelState
import ui.navigationv2.model.NavigationItem

internal class SetNavigationItemUpdate(
    private val navigationItem: NavigationItem,
) : (NavigationCardViewModelState) -> NavigationCardViewModelState {

    override fun invoke(update: NavigationCardViewModelState): NavigationCardViewModelState = update.copy(
        navigationItem = navigationItem,
    )
}
