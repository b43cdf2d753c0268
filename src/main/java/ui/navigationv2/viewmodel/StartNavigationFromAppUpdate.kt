package ui.navigationv2.viewmodel

import app.navigation.card.NavigationCardViewModelState
import ui.navigationv2.model.NavigationItem

/**
 * Entity to update view state upon starting navigation from the application.
 */
internal class StartNavigationFromAppUpdate(
    private val navigationItem: NavigationItem,
) : (NavigationCardViewModelState) -> NavigationCardViewModelState {
    /**
     * Same change as SetNavigationItemUpdate: only navigationItem is replaced, and other fields
     * are kept.
     */
    override fun invoke(update: NavigationCardViewModelState): NavigationCardViewModelState = update.copy(
        navigationItem = navigationItem,
    )
}
